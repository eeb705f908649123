/*
 * Keeps an image as an array of equally sized bands of one runtime band class, created through
 * BandAllocator at the array's current width and height. Band arrays are built by reflection from
 * bandType so the unchecked T[] casts hold at run time. reshape and reshapeBands resize every band
 * in place and reset offset, stride, width and height together, and both reject a subimage
 * whenever they would change its size or band count. copyFrom first matches the source's size and
 * band count, then copies band contents one by one.
 */
package raster.band;

import raster.alloc.BandAllocator;

import java.lang.reflect.Array;

public class BandArray<T extends Band<T>> extends BandBase<BandArray<T>>
{

  public Class<T> bandType;
  public T[] bands;


  public BandArray(Class<T> bandType, int width, int height, int numBands)
  {
    this.bandType = bandType;
    this.stride = width;
    this.width = width;
    this.height = height;

    this.bands = (T[]) Array.newInstance(bandType, numBands);
    for (int i = 0; i < numBands; i++)
    {
      bands[i] = BandAllocator.create(bandType, width, height);
    }

    indexes = IndexArrays.create(numBands, bandType);
  }


  public void resize(int num)
  {
    // Kept bands are shared by reference and extra ones are allocated at the current size: 3 bands
    // resized to 5 keep bands 0 to 2 and allocate 3 and 4, while resizing to 2 drops band 2.
    if (num == bands.length)
      return;
    else
    {
      Band[] res = (Band[]) Array.newInstance(bandType, num);

      int i = 0;
      int end = Math.min(num, bands.length);

      for (i = 0; i < end; i++)
      {
        res[i] = bands[i];
      }

      for (; i < res.length; i++)
      {
        res[i] = BandAllocator.create(bandType, width, height);
      }

      bands = (T[]) res;
    }
  }


  @Override
  public void reshape(int w, int h)
  {

    if (width == w && height == h)
      return;

    // Equal sizes returned above, so a subimage only throws on a real size change.
    if (isSubimage())
    {
      throw new IllegalArgumentException("Can't reshape subimage");
    }
    else
    {

      for (int i = 0; i < bands.length; i++)
      {
        bands[i].reshape(w, h);
      }

      offset = 0;
      stride = w;
      width = w;
      height = h;

    }

  }


  public Class<T> getBandType()
  {
    return bandType;
  }


  public int getNumBands()
  {
    return bands.length;
  }


  public T getBand(int idx)
  {
    // Bad indexes get IllegalArgumentException instead of the array's own index exception.
    if (idx >= bands.length || idx < 0)
      throw new IllegalArgumentException("The specified band is out of bounds: " + idx);
    else
      return bands[idx];
  }


  @Override
  public BandArray<T> createCompatible(int width, int height)
  {
    // Only the band class and band count carry over; no pixel data is copied.
    return new BandArray<>(bandType, width, height, bands.length);
  }

  
  @Override
  public void copyFrom(BandArray<T> img)
  {
    if (img.width != width || img.height != height)
      reshape(img.width, img.height);

    if (img.getBandType() != getBandType())
      throw new IllegalArgumentException("The band type must be the same");

    int nb = img.getNumBands();
    if (nb != this.getNumBands())
      resize(img.getNumBands());

    for (int i = 0; i < nb; i++)
    {
      bands[i].copyFrom(img.getBand(i));
    }
  }

  public void reshapeBands(int width, int height, int numBands)
  {

    if (getNumBands() != numBands)
    {

      if (isSubimage())
      {
        throw new RuntimeException("Can't reshape subimage");
      }

      // existing bands are kept and reshaped, missing ones are created
      Band[] res = (Band[]) Array.newInstance(bandType, numBands);

      int i;
      int end = Math.min(numBands, bands.length);

      for (i = 0; i < end; i++)
      {
        res[i] = bands[i];
        res[i].reshape(width, height);
      }

      for (; i < res.length; i++)
      {
        res[i] = BandAllocator.create(bandType, width, height);
      }

      this.offset = 0;
      this.stride = width;
      this.width = width;
      this.height = height;
      bands = (T[]) res;
      
    }
    else
    {
      this.reshape(width, height);
    }
  }
}
