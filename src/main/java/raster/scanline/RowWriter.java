/*
 * Wraps thirteen arguments as an IntConsumer so that a row loop can call accept(y) once per row
 * index. Every field is final and set once from the matching constructor parameter, and accept
 * passes them to Accessors.access$9700 in constructor order with y appended last.
 */
package raster.scanline;

import raster.band.BandFactory;

import raster.band.BandType;

import java.util.function.IntConsumer;

// Row task: hands the captured arguments and the row index to the enclosing class
public final class RowWriter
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
  private final byte[] mask;
  private final int start;
  private final int end;
  
  public RowWriter(BandFactory src, int offset, BandType bandType, int stride, byte[] packed, int bitOffset, int step, int limit, int count, int skip, byte[] mask, int start, int end)
  {
	this.source = src;
	this.offset = offset;
	this.bandType = bandType;
	this.stride = stride;
	// Stores the caller's array reference, not a copy, so later changes to packed are seen by
	// accept.
	this.data = packed;
	this.bitOffset = bitOffset;
	this.step = step;
	this.limit = limit;
	this.count = count;
	this.skip = skip;
	this.mask = mask;
	this.start = start;
	this.end = end;
  }

  @Override
  public final void accept(final int y)
  {
	Accessors.access$9700(source, offset, bandType, stride, data, bitOffset, step, limit, count, skip, mask, start, end, y);
  }

}
