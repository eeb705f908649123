/*
 * Holds nineteen constructor arguments in final fields and serves as an IntConsumer whose
 * accept(y) relays them, followed by y, to Accessors.access$10800. Unlike RowWriter,
 * RowWriterAlpha and RowWriterMasked, the constructor takes bandType before offset and the call
 * keeps that order, so argument order must be matched when building one. It carries cols and end
 * plus laneStride and laneOffset, then the same table, tableOffset and tableCount trio as
 * RowWriterMasked.
 */
package raster.scanline;

import raster.band.BandFactory;

import raster.band.BandType;

import java.util.function.IntConsumer;

// Row task: hands the captured arguments and the row index to the enclosing class
public final class RowWriterPlanar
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
  private final int laneStride;
  private final int laneOffset;
  private final byte[] table;
  private final int tableOffset;
  private final int tableCount;
  
  
  
  public RowWriterPlanar(BandFactory src, BandType bandType, int offset, int stride, byte[] packed, int bitOffset, int step, int limit, int count, int skip, int mask, int start, int cols, int end, int laneStride, int laneOffset, byte[] table, int tableOffset, int tableCount)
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
	this.laneStride = laneStride;
	this.laneOffset = laneOffset;
	this.table = table;
	this.tableOffset = tableOffset;
	this.tableCount = tableCount;
  }

  @Override
  public final void accept(final int y)
  {
	  // Twenty arguments go out: the nineteen fields in declaration order, then y.
	  Accessors.access$10800(source, bandType, offset, stride, data, bitOffset, step, limit, count, skip, mask, start, cols, end, laneStride, laneOffset, table, tableOffset, tableCount, y);
  }

}
