/*
 * Reads and writes a gridded TIN layout. readTinPoints builds the full point grid from the header
 * metadata, then walks a chain of data block headers, each holding cell bounds and a file offset,
 * and decodes each block's values into point Z and status. The byte order is checked at the file
 * start and kept in a field that decodeValue reads, so decoding depends on readTinPoints having
 * set it first. Triangles are not read from the file but rebuilt by triangulating the grid.
 * writeTinPoints writes one block that covers the whole XY range, followed by every point value.
 */
package hec.metvue.base.tin.io;

import ucar.unidata.io.RandomAccessFile;
import ucar.unidata.io.Swap;
import hec.metvue.base.tin.primitives.TriangulatedRegularGrid;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.primitives.BoundingBox;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.TriangulateException;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TinDataFileType3 extends TinDataFileBase 
{
	@Override
	protected List<ITINPoint> readTinPoints(RandomAccessFile tinFile, ITINMetaData tinMetaData, ITINGrid tinGrid, AtomicBoolean doQuit) throws Exception
	{
		assert((tinMetaData instanceof RainFileMetaData2) != false) : "Error. In TINDataFileType3::ReadTinPoints(). metaData is not an instance of TINDataFileHeaderV3";
		RainFileMetaData2 metaData = (RainFileMetaData2) tinMetaData;
		// The byte order check needs the file start, so the current position is saved and put back
		// afterwards.
		long startPointer = tinFile.getFilePointer();
		tinFile.seek(0);
		dataBigEndian = TinFileIO.byteOrderOf(tinFile) == RandomAccessFile.BIG_ENDIAN;
		tinFile.seek(startPointer);

		// build the grid of points from the header
		ITINGrid gridFileData = metaData.createTINGridFromMetaData(true, true, tinGrid, doQuit);

    // A null grid ends the read with null, the same result a quit request gives.
    if(gridFileData == null)
    {
      return null;
    }
    
		// The substitute is made only after the grid is built, so createTINGridFromMetaData still
		// receives the caller's possibly null flag.
		if (doQuit == null)
		{
			doQuit = new AtomicBoolean();
		}

		List<ITINPoint> tinPoints = gridFileData.getTinPoints();
		// read the data

		long gridDataOffset = metaData.getDataBlockHeaderOffset();

		// Each block header is four doubles and an int (36 bytes), and headers follow one another,
		// so gridDataOffset moves past each one in turn.
		for (int blockIdx = 0; blockIdx < metaData.getNumDataBlocks(); blockIdx++)
		{
			int startCol, startRow, readCols = 0, readRows = 0, numValues = 0;
			double[] min = new double[4];
			BoundingBox range = new BoundingBox();
			// read the next data block definition
			tinFile.seek(gridDataOffset);
			tinFile.readDouble(min, 0, 4);
			// shift the stored block bounds by half a cell
			range.min().setX(min[0] + .5);
			range.max().setX(min[1] + .5);
			range.min().setY(min[2] + .5);
			range.max().setY(min[3] + .5);
			
			// The int after the bounds is the absolute file offset of this block's values.
			int gridOffset = tinFile.readInt();

			gridDataOffset = tinFile.getFilePointer(); // save the offset for the next data block being read

			startCol = (int)range.min().getX(); // LLX
			startRow = (int)range.min().getY(); // LLY
			// For example, min X 10.0, max X 14.0 and an increment of 1 give round(4/1 + 1) = 5
			// columns.
			readCols = (int)Math.round(((range.max().getX() - range.min().getX())/metaData.getXIncrement()) + 1);
			readRows = (int)Math.round(((range.max().getY() - range.min().getY())/metaData.getYIncrement()) + 1);
			long byteCount = (long)readRows * (long)readCols * (long)metaData.getDataElementLength();
			// Sizes are checked before the buffer is allocated, so a bad header fails here and not
			// as an oversized or out-of-range read.
			if (readRows <= 0 || readCols <= 0 || gridOffset < 0 || byteCount < 0
				|| byteCount > Integer.MAX_VALUE || byteCount > tinFile.length() - gridOffset)
			{
				throw new Exception("TIN file is corrupt/invalid. Data block size is impossible");
			}
			numValues = readRows * readCols;

			// seek to the start of the data
			tinFile.seek(gridOffset);
			byte[] buf = tinFile.readBytes(numValues * metaData.getDataElementLength());
      metaData.getStorageToLLConverter();
			// These bounds are in cell units and limit which block cells land in the grid.
			int minX = (int)metaData.getXYRange().min().getX();
			int minY = (int)metaData.getXYRange().min().getY();
			int maxX = (int)metaData.getXYRange().max().getX();
			int maxY = (int)metaData.getXYRange().max().getY();
			// copy the data
			for (int ri = 0; ri < readRows; ri++)
			{
				if (doQuit.get())
				{
					return null;
				}
				// skip data outside the tin bounds
				if (ri + startRow < minY) continue;
				if (ri + startRow > maxY) break;
				for (int ci = 0; ci < readCols; ci++)
				{
					if (ci + startCol < minX) continue;
					if (ci + startCol > maxX) break;
					// Grid points are stored row by row. For example, minX 10, minY 20 and 50
					// columns put cell (row 22, column 13) at 2*50 + 3 = 103.
					int pnum = ((ri + startRow - minY) * metaData._numberOfColumns) + (ci + startCol - minX);
					
					int index;
					if (metaData.getDataElementOrder() == 0)
					{
						// Order 0 stores the block column by column: for example, row 2, column 3
						// with 5 rows gives (2 + 5*3) = 17 elements in.
						index = (ri + readRows * ci) * metaData.getDataElementLength();
					}
					else
					{
						// Any other order stores the block row by row.
						index = (ri * readCols + ci) * metaData.getDataElementLength();
					}
					// This guards against an element order or size that points past the bytes read
					// for this block.
					if (index < 0 || index + metaData.getDataElementLength() > buf.length)
					{
						throw new Exception("TIN file is corrupt/invalid. Data block size is impossible");
					}

					// initialize this value
					double value, pointZ;
					value = decodeValue(buf, index, metaData.getDataElementLength(), metaData.getDataElementType());
					// Sentinels are compared with the raw value before scaling. For example, with
					// a scale factor of 100 a raw 250 becomes Z 2.5.
					if (value == metaData.getMissingValue())
					{
						tinPoints.get(pnum).setPointStatus(ITINPoint.POINTSTATUS.Missing);
						pointZ = Double.NaN;
					}
					else if (value == metaData.getOutOfBoundsValue())
					{
						tinPoints.get(pnum).setPointStatus(ITINPoint.POINTSTATUS.OutOfBounds);
						pointZ = Double.NaN;
					}
					else
					{
						tinPoints.get(pnum).setPointStatus(ITINPoint.POINTSTATUS.Active);
						pointZ = value / metaData.getDataElementScaleFactor();
					}

					tinPoints.get(pnum).setZ(pointZ);
					tinPoints.get(pnum).setPointType((short)0);
				}// for(int ci=0; ci<readCols; ci++)
			}// for(int ri=0; ri<readRows; ri++)
		}// for(int i=0; i<metaData.getNumDataBlocks(); i++)

		return tinPoints;
	}

	/** Files written by this program hold big-endian values (see TinFileIO.byteOrderOf). */
	private boolean dataBigEndian = false;

	/**
	 * Type 0 means an integer and any other type means floating point. A length other than 1, 2, 4
	 * or 8 gives NaN.
	 */
	private double decodeValue(byte[] buf, int index, int dataElementLength, int dataElementType)
	{
		if (dataBigEndian && dataElementLength > 1)
		{
			// A wrapped ByteBuffer reads big-endian by default, so big-endian files are decoded as
			// stored.
			java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(buf, index, dataElementLength);
			switch (dataElementLength)
			{
				case 2: return b.getShort();
				case 4: return dataElementType == 0 ? b.getInt() : b.getFloat();
				case 8: return dataElementType == 0 ? b.getLong() : b.getDouble();
				default: return Double.NaN;
			}
		}
		double value = Double.NaN;

		switch(dataElementLength)
		{
			case 1:
				// A single byte is read as signed, so stored values range from -128 to 127.
				value = (double)buf[index];
				break;
			case 2:
				// In files that are not big-endian, the Swap helpers reverse the byte order of
				// each multi-byte value.
				value = (double)Swap.swapShort(buf, index);
				break;
			case 4:
				if(dataElementType == 0)
				{ // int
					value = (double)Swap.swapInt(buf, index);
				}
				else
				{ // float
					value = (double)Swap.swapFloat(buf, index);
				}
				break;
			case 8:
				if(dataElementType == 0)
				{ //long
					value = (double)Swap.swapLong(buf, index);
				}
				else
				{ // double
					value = Swap.swapDouble(buf, index);
				}
				break;
			default:
				break;
		}
		return value;
	}

	@Override
	protected List<Triangle> readTriangles(RandomAccessFile tinFile, ITINGrid tinGrid) throws Exception
	{
		// Gridded files hold no triangle list, so the triangles are rebuilt from the grid points.
		tinGrid.triangulate(false, tinGrid.getTINMetaData().getStorageToLLConverter(),null);
		return tinGrid.getTriangles();
	}

	@Override
	public TinMetaDataBase readTINHeader(RandomAccessFile tinFile, ChartConfig pm) throws Exception, TriangulateException 
	{
		RainFileMetaData2 metaData = new RainFileMetaData2();
		metaData.readMetaData(tinFile, pm);
		return metaData;
	}

	@Override
	protected void writeTinPoints(RandomAccessFile tinFile, ITINGrid tinGrid) throws Exception
	{
		// Only a regular XY grid fits the one-block row-by-row layout written below.
		if (!(tinGrid instanceof TriangulatedRegularGrid) || tinGrid.getTINMetaData().getGridType() != ITINGrid.GridType.RegularXYGrid)
		{
			throw new Exception("The data cannot be written as a gridded dataset.");
		}

		RainFileMetaData2 metaData = (RainFileMetaData2) tinGrid.getTINMetaData();

		assert(tinGrid.getTinPoints().size() == metaData._numberOfColumns * metaData._numberOfRows) : "The number of TIN points don't match the row/column count";

		tinFile.seek(metaData.getDataBlockHeaderOffset());
		// Half a cell is subtracted here because the reader adds half a cell back to each bound.
		tinFile.writeDouble(metaData.getXYRange().min().getX()-.5);
		tinFile.writeDouble(metaData.getXYRange().max().getX()-.5);
		tinFile.writeDouble(metaData.getXYRange().min().getY()-.5);
		tinFile.writeDouble(metaData.getXYRange().max().getY()-.5);
		// The values start straight after this 4-byte offset field, so the offset is the current
		// position plus 4.
		tinFile.writeInt((int)tinFile.getFilePointer()+4);
		double val;
		for (int i = 0; i < tinGrid.getTinPoints().size(); i++)
		{
			ITINPoint p = tinGrid.getTinPoints().get(i);
			val = p.getZ();
			if (p.getPointStatus() == ITINPoint.POINTSTATUS.OutOfBounds)
			{
				val = metaData.getOutOfBoundsValue();
			}
			else if (p.getPointStatus() != ITINPoint.POINTSTATUS.Active)
			{
				val = metaData.getMissingValue();
			}
			else
			{
				// Multiplying by the scale factor undoes the division done when the file is read.
				val = val * metaData.getDataElementScaleFactor();
			}
			// Each value is written in the element format given by the metadata.
			if (metaData.getDataElementLength() == 8 && metaData.getDataElementType() == 1) // Double
			{
				tinFile.writeDouble(val);
			}
			else if (metaData.getDataElementLength() == 4 && metaData.getDataElementType() == 1) // Float
			{
				tinFile.writeFloat((float)val);
			}
			else if (metaData.getDataElementLength() == 2 && metaData.getDataElementType() == 0) // short
			{
				tinFile.writeShort((short)val);
			}
			else if (metaData.getDataElementLength() == 8 && metaData.getDataElementType() == 0) // long
			{
				tinFile.writeLong((long)val);
			}
			else if (metaData.getDataElementLength() == 4 && metaData.getDataElementType() == 0) // int
			{
				tinFile.writeInt((int)val);
			}
			else if (metaData.getDataElementLength() == 1) // byte
			{
				tinFile.writeByte((byte)val);
			}
		}
	}

	/**
	 * Triangles are not stored in this layout; readTriangles rebuilds them.
	 */
	@Override
	protected void writeTriangles(RandomAccessFile tinFile, ITINGrid tinGrid) throws IOException
	{
		//nothing to do here
	}

	@Override
	protected void writeGageTypeMappings(RandomAccessFile tinFile, ITINGrid tinGrid) throws IOException
	{
		//nothing to do here
	}
}
