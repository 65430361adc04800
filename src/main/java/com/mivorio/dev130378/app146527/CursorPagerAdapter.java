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

/**
 * Fragment pager backed by a cursor; fragments are mapped to row ids so position changes survive
 * cursor swaps.
 */
public abstract class CursorPagerAdapter extends FragmentPagerAdapter
{
  protected Context context;
  protected Cursor cursor;
  protected boolean cursorValid;
  protected SparseIntArray itemPositions;
  protected HashMap<Object, Integer> itemIds = new HashMap<Object, Integer>();
  protected int idColumn;

  public CursorPagerAdapter(Context paramContext, FragmentManager paramFragmentManager, Cursor paramCursor)
  {
    super(paramFragmentManager);
    boolean bool;
    if (paramCursor != null)
      bool = true;
    else
      bool = false;
    this.cursor = paramCursor;
    this.cursorValid = bool;
    this.context = paramContext;
    // A non-null cursor must have an _id column, or construction throws.
    this.idColumn = bool ? paramCursor.getColumnIndexOrThrow("_id") : -1;
  }

  public abstract Fragment newFragment(Cursor paramCursor);

  public final Set<Map.Entry<Object, Integer>> getEntries()
  {
    return this.itemIds.entrySet();
  }

  @Override
  public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
  {
    this.itemIds.remove(paramObject);
    super.destroyItem(paramViewGroup, paramInt, paramObject);
  }

  @Override
  public int getCount()
  {
    return this.cursorValid ? this.cursor.getCount() : 0;
  }

  @Override
  public Fragment getItem(int paramInt)
  {
    Fragment localFragment;
    if (this.cursorValid)
    {
      this.cursor.moveToPosition(paramInt);
      Context localContext = this.context;
      Cursor localCursor = this.cursor;
      localFragment = newFragment(localCursor);
    }
    else
    {
      localFragment = null;
    }
    return localFragment;
  }

  @Override
  public long getItemId(int paramInt)
  {
    // Row ids are read as int, so ids beyond int range are truncated.
    return (this.cursorValid) && (this.cursor.moveToPosition(paramInt)) ? this.cursor.getInt(this.idColumn) : super.getItemId(paramInt);
  }

  @Override
  public int getItemPosition(Object paramObject)
  {
    // POSITION_NONE makes the pager drop fragments with no known position.
    int i = POSITION_NONE;
    Integer localInteger = this.itemIds.get(paramObject);
    if ((localInteger != null) && (this.itemPositions != null))
      i = this.itemPositions.get(localInteger.intValue(), i);
    return i;
  }

  @Override
  public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
  {
    if (!this.cursorValid)
      throw new IllegalStateException("this should only be called when the cursor is valid");
    if (!this.cursor.moveToPosition(paramInt))
      throw new IllegalStateException("couldn't move cursor to position " + paramInt);
    int i = this.cursor.getInt(this.idColumn);
    // The row id is read before super call, which may call getItem and move the cursor.
    Object localObject = super.instantiateItem(paramViewGroup, paramInt);
    this.itemIds.put(localObject, Integer.valueOf(i));
    return localObject;
  }
}
