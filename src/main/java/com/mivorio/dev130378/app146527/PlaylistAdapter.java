/*
 * Adapts a Playlist to a two-line list. setPlaylist swaps the source and refreshes the rows, and a
 * null playlist shows an empty list.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * List rows for a playlist: each item's title over its description, the current item in bold.
 */
final class PlaylistAdapter extends BaseAdapter
{
  private final LayoutInflater inflater;
  private Playlist playlist;

  PlaylistAdapter(Context context, Playlist playlist)
  {
    this.inflater = LayoutInflater.from(context);
    this.playlist = playlist;
  }

  final void setPlaylist(Playlist playlist)
  {
    this.playlist = playlist;
    // Makes the list reread the count and rebuild visible rows, which also moves the bold to the
    // new current item.
    notifyDataSetChanged();
  }

  @Override
  public int getCount()
  {
    return playlist != null ? playlist.getCount() : 0;
  }

  @Override
  public Object getItem(int position)
  {
    return playlist != null ? playlist.getItem(position) : null;
  }

  @Override
  public long getItemId(int position)
  {
    // Ids follow positions, not items, so they change when the playlist does.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Both texts and the typeface are set on every call, so a recycled row keeps nothing from the
    // item it showed before.
    final View row = convertView != null ? convertView
        : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
    // Playlist.getItem gives null outside the list, and the row then shows empty texts.
    final AudioItem item = (AudioItem) getItem(position);
    final TextView titleView = (TextView) row.findViewById(android.R.id.text1);
    final TextView descriptionView = (TextView) row.findViewById(android.R.id.text2);
    titleView.setText(item != null ? item.toString() : "");
    titleView.setTypeface(null, playlist != null && playlist.isCurrentIndex(position)
        ? Typeface.BOLD : Typeface.NORMAL);
    descriptionView.setText(item != null ? item.getDescription() : "");
    return row;
  }
}
