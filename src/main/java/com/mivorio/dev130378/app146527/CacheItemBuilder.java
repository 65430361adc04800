/*
 * Mutable holder for CacheItem fields that starts blank or copies an existing item, then passes
 * itself to the CacheItem constructor in build().
 */
package com.mivorio.dev130378.app146527;

public final class CacheItemBuilder
{
  boolean cached;
  int index;
  String key = "";
  CacheStatus state;

  public CacheItemBuilder()
  {
  }

  public CacheItemBuilder(CacheItem item)
  {
    this.index = item.index;
    this.state = item.state;
    this.cached = item.cached;
    this.key = item.key;
  }

  public final CacheItem build()
  {
    return new CacheItem(this);
  }
}
