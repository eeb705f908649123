/*
 * Captures fifteen arguments in final fields and, as an IntConsumer, forwards them unchanged with
 * the row index y to Accessors.access$9800 each time accept is called. Compared with RowWriter,
 * mask here is a single int instead of a byte array, end is absent, and an alpha table array with
 * its own offset and limit is carried.
 */
package raster.scanline;

import raster.band.BandFactory;

import raster.band.BandType;

import java.util.function.IntConsumer;

// Row task: hands the captured arguments and the row index to the enclosing class
public final class RowWriterAlpha
  implements IntConsumer
{
  private final BandFactory source;
  private final int offset;
  private final BandType bandType;
  private final int stride;
  private final byte[] data;
  private final int bitOffset;
  private final int step;
  private final int limit;
  private final int count;
  private final int skip;
  private final int mask;
  private final int start;
  private final byte[] alphaTable;
  private final int alphaOffset;
  private final int alphaLimit;
  
  public RowWriterAlpha(BandFactory src, int offset, BandType bandType, int stride, byte[] packed, int bitOffset, int step, int limit, int count, int skip, int mask, int start, byte[] alphaTable, int alphaOffset, int alphaLimit)
  {
	this.source = src;
	this.offset = offset;
	this.bandType = bandType;
	this.stride = stride;
	this.data = packed;
	this.bitOffset = bitOffset;
	this.step = step;
	this.limit = limit;
	this.count = count;
	this.skip = skip;
	this.mask = mask;
	this.start = start;
	// Kept by reference like data, so the same two arrays are reused for every row this instance
	// handles.
	this.alphaTable = alphaTable;
	this.alphaOffset = alphaOffset;
	this.alphaLimit = alphaLimit;
  }

  @Override
  public final void accept(final int y)
  {
	  Accessors.access$9800(source, offset, bandType, stride, data, bitOffset, step, limit, count, skip, mask, start, alphaTable, alphaOffset, alphaLimit, y);
  }

}
