/*
 * Fragment pager backed by a Cursor, where each row becomes a page built by the subclass through
 * newFragment. instantiateItem records each live page object's "_id" value in itemIds, and
 * destroyItem removes it. getItemPosition maps that id through itemPositions to a new position, or
 * to POSITION_NONE when either lookup fails, so the pager rebuilds that page. A null cursor makes
 * the adapter report zero pages.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class CursorPagerAdapter extends FragmentPagerAdapter
{
  protected Context context;
  protected Cursor cursor;
  protected boolean cursorValid;
  /**
   * Maps row ids to current positions; while it is null, getItemPosition returns POSITION_NONE for
   * every page.
   */
  protected SparseIntArray itemPositions;
  protected HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();
  protected int idColumn;

  public CursorPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor)
  {
    super(fragmentManager);
    boolean valid = cursor != null;
    this.cursor = cursor;
    this.cursorValid = valid;
    this.context = context;
    // getColumnIndexOrThrow throws for a cursor without an "_id" column; -1 marks the no-cursor
    // case.
    this.idColumn = valid ? cursor.getColumnIndexOrThrow("_id") : -1;
  }

  public abstract Fragment newFragment(Cursor cursor);

  public final Set<Map.Entry<Object, Integer>> getEntries()
  {
    return this.itemIds.entrySet();
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object)
  {
    this.itemIds.remove(object);
    super.destroyItem(container, position, object);
  }

  @Override
  public int getCount()
  {
    return this.cursorValid ? this.cursor.getCount() : 0;
  }

  @Override
  public Fragment getItem(int position)
  {
    Fragment fragment;
    if (this.cursorValid)
    {
      // newFragment reads whichever row the cursor is on, so the move has to happen first.
      this.cursor.moveToPosition(position);
      fragment = newFragment(this.cursor);
    }
    else
    {
      fragment = null;
    }
    return fragment;
  }

  @Override
  public long getItemId(int position)
  {
    // Uses the row id so a page keeps its identity when rows move, and falls back to the position
    // when there is no cursor or the move fails.
    return (this.cursorValid) && (this.cursor.moveToPosition(position)) ? this.cursor.getInt(this.idColumn) : super.getItemId(position);
  }

  @Override
  public int getItemPosition(Object object)
  {
    // POSITION_NONE makes the pager drop fragments with no known position.
    int position = POSITION_NONE;
    Integer id = this.itemIds.get(object);
    if ((id != null) && (this.itemPositions != null))
      position = this.itemPositions.get(id.intValue(), position);
    return position;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position)
  {
    if (!this.cursorValid)
      throw new IllegalStateException("this should only be called when the cursor is valid");
    if (!this.cursor.moveToPosition(position))
      throw new IllegalStateException("couldn't move cursor to position " + position);
    int id = this.cursor.getInt(this.idColumn);
    // The superclass may return an already attached fragment instead of calling getItem; either
    // way the returned object is keyed to the row id read above.
    Object item = super.instantiateItem(container, position);
    this.itemIds.put(item, Integer.valueOf(id));
    return item;
  }
}
