package com.mivorio.dev130378.app146527;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filter whose skip keeps going until all requested bytes are skipped or the end of the stream is
 * reached.
 */
final class SkipSafeInputStream extends FilterInputStream
{
	public SkipSafeInputStream( final InputStream in )
	{
		super( in );
	}
	
	@Override
	public final long skip( final long maxSkip )
		throws IOException
	{
		long skipped = 0L;
		long currentSkipped;
		
		while ( skipped < maxSkip )
		{
			currentSkipped = in.skip( maxSkip - skipped );
			
			// A zero skip is not taken as end of stream: one byte is read to check, and counted as
			// skipped if present.
			if ( currentSkipped == 0L )
			{
				// If we reached the end of the stream, return whatever we've
				// skipped so far
				if ( in.read() < 0 )
					break;
				
				currentSkipped = 1L;
			}
			
			skipped += currentSkipped;
		}

		return skipped;
	}
}
