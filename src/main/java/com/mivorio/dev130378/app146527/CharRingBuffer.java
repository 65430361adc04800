package com.mivorio.dev130378.app146527;

import java.util.NoSuchElementException;

/**
 * Fixed-capacity char ring buffer; capacity is a power of two so indexes wrap with a bit mask, and
 * full appends overwrite the oldest char.
 */
public final class CharRingBuffer
{
  final char[] buffer;
  int count;
  int head;
  int mask;

  public CharRingBuffer(int paramInt)
  {
    int i = 4;
    // Round the capacity up to the next power of two (at least 4)
    if (paramInt >= i)
    {
      // Example: 5 becomes 8, 8 stays 8, anything under 4 becomes 4.
      int k = paramInt - 1;
      int m = k | k >>> 1;
      int n = m | m >>> 2;
      int i1 = n | n >>> 4;
      int i2 = i1 | i1 >>> 8;
      int i3 = i2 | i2 >>> 16;
      i = i3 + 1;
    }
    this.buffer = new char[i];
    this.mask = (-1 + this.buffer.length);
  }

  public final void addFirst(char paramChar)
  {
    // Prepending when full overwrites the newest char and leaves count at capacity.
    this.head = (this.mask & (-1 + this.head));
    this.buffer[this.head] = paramChar;
    if (this.count != this.buffer.length)
      this.count = (1 + this.count);
  }

  public final boolean addLast(char paramChar)
  {
    int i = this.mask & this.head + this.count;
    this.buffer[i] = paramChar;
    if (this.count == this.buffer.length)
      this.head = (this.mask & 1 + this.head);
    else
      this.count = (1 + this.count);
    return true;
  }

  public final boolean endsWith(CharSequence paramCharSequence)
  {
    boolean bool = false;
    if (this.count >= paramCharSequence.length())
    {
      int i = paramCharSequence.length();
      // Compares the last n chars in order; an empty sequence always matches.
      int j = this.head + (this.count - paramCharSequence.length());
      for (int k = 0; k < i; k++)
      {
        if (this.buffer[(j + k & this.mask)] != paramCharSequence.charAt(k))
          return bool;
      }
      return true;
    }
    return bool;
  }

  public final boolean endsWith(char[] paramArrayOfChar)
  {
    boolean bool = false;
    if (this.count >= paramArrayOfChar.length)
    {
      int i = paramArrayOfChar.length;
      int j = this.head + (this.count - paramArrayOfChar.length);
      for (int k = 0; k < i; k++)
      {
        if (this.buffer[(j + k & this.mask)] != paramArrayOfChar[k])
          return bool;
      }
      return true;
    }
    return bool;
  }

  public final char peekFirst()
  {
    // An empty buffer yields the NUL char instead of throwing.
    return this.count == 0 ? '\000' : this.buffer[this.head];
  }

  public final char peekLast()
  {
    return this.count == 0 ? '\000' : this.buffer[(this.mask & this.head + this.count - 1)];
  }

  public final int remaining()
  {
    return this.buffer.length - this.count;
  }

  public final char removeFirst()
  {
    if (this.count == 0)
      throw new NoSuchElementException();
    char c = this.buffer[this.head];
    this.head = (this.mask & 1 + this.head);
    this.count = (-1 + this.count);
    return c;
  }

  @Override
  public final String toString()
  {
    char[] arrayOfChar = new char[this.count];
    if (this.count > 0)
    {
      int i = this.mask & this.head + this.count;
      // Contents are contiguous when head precedes the end index; otherwise they wrap and are
      // copied in two pieces.
      if (this.head < i)
      {
        System.arraycopy(this.buffer, this.head, arrayOfChar, 0, this.count);
      }
      else if (this.head == 0)
      {
        System.arraycopy(this.buffer, 0, arrayOfChar, 0, this.count);
      }
      else if (this.head >= i)
      {
        int j = this.buffer.length - this.head;
        System.arraycopy(this.buffer, this.head, arrayOfChar, 0, j);
        System.arraycopy(this.buffer, 0, arrayOfChar, j, i);
      }
    }
    return new String(arrayOfChar);
  }
}
