/*
 * Packages seventeen arguments as final fields and, as an IntConsumer, hands them with the row
 * index y to Accessors.access$10700 on each accept call. Its fields equal RowWriterPlanar's
 * without laneStride and laneOffset, kept in the same order with bandType ahead of offset.
 */
package raster.scanline;

import raster.band.BandFactory;

import raster.band.BandType;

import java.util.function.IntConsumer;

// Row task: hands the captured arguments and the row index to the enclosing class
public final class RowWriterWide
  implements IntConsumer
{
  private final BandFactory source;
  private final BandType bandType;
  private final int offset;
  private final int stride;
  private final byte[] data;
  private final int bitOffset;
  private final int step;
  private final int limit;
  private final int count;
  private final int skip;
  private final int mask;
  private final int start;
  private final int cols;
  private final int end;
  private final byte[] table;
  private final int tableOffset;
  private final int tableCount;
  
  public RowWriterWide(BandFactory src, BandType bandType, int offset, int stride, byte[] packed, int bitOffset, int step, int limit, int count, int skip, int mask, int start, int cols, int end, byte[] samples, int offset2, int tableCount)
  {
	this.source = src;
	this.bandType = bandType;
	this.offset = offset;
	this.stride = stride;
	this.data = packed;
	this.bitOffset = bitOffset;
	this.step = step;
	this.limit = limit;
	this.count = count;
	this.skip = skip;
	this.mask = mask;
	this.start = start;
	this.cols = cols;
	this.end = end;
	// The constructor parameters samples and offset2 land in table and tableOffset, so the callee
	// receives them in the table positions of the argument list.
	this.table = samples;
	this.tableOffset = offset2;
	this.tableCount = tableCount;
  }

  @Override
  public final void accept(final int y)
  {
	  Accessors.access$10700(source, bandType, offset, stride, data, bitOffset, step, limit, count, skip, mask, start, cols, end, table, tableOffset, tableCount, y);
  }

}
