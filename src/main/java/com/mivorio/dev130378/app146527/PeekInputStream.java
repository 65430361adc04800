package com.mivorio.dev130378.app146527;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * FilterInputStream whose skip() keeps skipping until the requested number of
 * bytes is skipped or the end of the stream is reached.
 */
final class PeekInputStream extends FilterInputStream
{
	public PeekInputStream(final InputStream in)
	{
		super(in);
	}
	
	@Override
	public final long skip(final long maxSkip) throws IOException
	{
		long skipped = 0L;
		long currentSkipped;
		
		// A zero or negative request skips nothing and returns 0.
		while (skipped < maxSkip)
		{
			currentSkipped = in.skip(maxSkip - skipped);
			
			// When the inner skip makes no progress, one read decides between the end of the
			// stream and a single byte skipped.
			if (currentSkipped == 0L)
			{
				// If we reached the end of the stream, return whatever we've
				// skipped so far
				if (in.read() < 0)
				{
					break;
				}
				
				currentSkipped = 1L;
			}
			
			skipped += currentSkipped;
		}
		
		return skipped;
	}
}
