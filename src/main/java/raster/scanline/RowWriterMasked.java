/*
 * Bundles seventeen values as final fields so one IntConsumer instance can be called once per row,
 * each call passing all of them plus y to Accessors.access$10100 in the constructor's order. The
 * fields match RowWriterAlpha's through start, then add padStart and padEnd before a table array
 * with its offset and count.
 */
package raster.scanline;

import raster.band.BandFactory;

import raster.band.BandType;

import java.util.function.IntConsumer;

// Row task: hands the captured arguments and the row index to the enclosing class
public final class RowWriterMasked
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
  private final int padStart;
  private final int padEnd;
  private final byte[] table;
  private final int tableOffset;
  private final int tableCount;
  
  public RowWriterMasked(BandFactory src, int offset, BandType bandType, int stride, byte[] packed, int bitOffset, int step, int limit, int count, int skip, int mask, int start, int padStart, int padEnd, byte[] table, int tableOffset, int tableCount)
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
	this.padStart = padStart;
	this.padEnd = padEnd;
	this.table = table;
	this.tableOffset = tableOffset;
	this.tableCount = tableCount;
  }

  @Override
  public final void accept(final int y)
  {
	  // Nothing is computed here; y is the only value that changes between calls, and the two
	  // arrays are passed by reference.
	  Accessors.access$10100(source, offset, bandType, stride, data, bitOffset, step, limit, count, skip, mask, start, padStart, padEnd, table, tableOffset, tableCount, y);
  }

}
