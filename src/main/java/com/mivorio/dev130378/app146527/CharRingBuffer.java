/*
 * Fixed-capacity circular char buffer whose length is a power of two, so indices wrap with a
 * bitmask instead of a modulo. head is the slot of the oldest char and count how many are stored.
 * Adding at either end of a full buffer overwrites the char at the opposite end, so capacity never
 * grows. endsWith compares the newest chars with a suffix, and toString copies the contents out
 * oldest first.
 */
package com.mivorio.dev130378.app146527;

import java.util.NoSuchElementException;

public final class CharRingBuffer
{
  final char[] buffer;
  int count;
  int head;
  int mask;

  public CharRingBuffer(int capacity)
  {
    int size = 4;
    // Round the capacity up to the next power of two (at least 4)
    if (capacity >= size)
    {
      int k = capacity - 1;
      int m = k | k >>> 1;
      int n = m | m >>> 2;
      int i1 = n | n >>> 4;
      int i2 = i1 | i1 >>> 8;
      int i3 = i2 | i2 >>> 16;
      size = i3 + 1;
    }
    this.buffer = new char[size];
    // The mask is length - 1, for example 15 for 16, so i & mask equals i mod length and also maps
    // -1 to the last index.
    this.mask = (-1 + this.buffer.length);
  }

  public final void addFirst(char c)
  {
    // Steps head back one slot with wraparound; when full, this overwrites the newest char and
    // count stays at capacity.
    this.head = (this.mask & (-1 + this.head));
    this.buffer[this.head] = c;
    if (this.count != this.buffer.length)
      this.count = (1 + this.count);
  }

  public final boolean addLast(char c)
  {
    // Evaluates as mask & (head + count) because + binds tighter than &; for example head 14,
    // count 3 and length 16 give slot 1.
    int tail = this.mask & this.head + this.count;
    this.buffer[tail] = c;
    // When full, the write replaced the oldest char, so head moves past it and count stays at
    // capacity.
    if (this.count == this.buffer.length)
      this.head = (this.mask & 1 + this.head);
    else
      this.count = (1 + this.count);
    return true;
  }

  public final boolean endsWith(CharSequence suffix)
  {
    // A suffix longer than the stored text never matches, and an empty suffix always does.
    if (this.count >= suffix.length())
    {
      int length = suffix.length();
      // Index of the first char to compare; masking each access wraps it, so a suffix that spans
      // the array end still matches.
      int start = this.head + (this.count - suffix.length());
      for (int k = 0; k < length; k++)
      {
        if (this.buffer[(start + k & this.mask)] != suffix.charAt(k))
          return false;
      }
      return true;
    }
    return false;
  }

  public final boolean endsWith(char[] suffix)
  {
    if (this.count >= suffix.length)
    {
      int length = suffix.length;
      int start = this.head + (this.count - suffix.length);
      for (int k = 0; k < length; k++)
      {
        if (this.buffer[(start + k & this.mask)] != suffix[k])
          return false;
      }
      return true;
    }
    return false;
  }

  public final char peekFirst()
  {
    // Returns '\000' for an empty buffer rather than throwing, unlike removeFirst.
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
    char[] chars = new char[this.count];
    if (this.count > 0)
    {
      // end is one past the newest char after wrapping, and it equals head when the buffer is
      // full.
      int end = this.mask & this.head + this.count;
      if (this.head < end)
      {
        System.arraycopy(this.buffer, this.head, chars, 0, this.count);
      }
      else if (this.head == 0)
      {
        // Reached only when the buffer is full with head at 0, where end wraps to 0 but the data
        // is contiguous.
        System.arraycopy(this.buffer, 0, chars, 0, this.count);
      }
      else if (this.head >= end)
      {
        // Wrapped case: copies from head to the array end, then from index 0 up to end; for
        // example length 8, head 6 and count 4 give end 2, copying slots 6–7 then 0–1.
        int firstPart = this.buffer.length - this.head;
        System.arraycopy(this.buffer, this.head, chars, 0, firstPart);
        System.arraycopy(this.buffer, 0, chars, firstPart, end);
      }
    }
    return new String(chars);
  }
}
