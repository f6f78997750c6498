package hec.metvue.base.tin.io;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class TinDataFileType2 extends TinDataFileBase
{
	@Override
	protected ArrayList<ITINPoint> readTinPoints(RandomAccessFile tinFile, ITINMetaData tinMetaData, ITINGrid gridExtent, AtomicBoolean doQuit) throws Exception
	{
		assert((tinMetaData instanceof RainFileMetaData) != false) : "Error. In TINDataFileType2::ReadTinPoints(). metaData is not an instance of TINDataFileHeaderV1V2";
		if (doQuit == null)
		{
			doQuit = new AtomicBoolean();
		}
		
		// each point record holds three doubles, two ints, a 12 byte tag and a short
		long numPnt = tinMetaData.getNumpnt();
		// A record is 3*8 + 2*4 + 12 + 2 = 46 bytes, so a count whose records could not fit in the
		// whole file is rejected before any allocation.
		if (numPnt < 0 || numPnt * 46L > tinFile.length())
		{
			throw new Exception("TIN file is corrupt/invalid. Point count is impossible");
		}

		// create the point vector and initialize all of the points
		ArrayList<ITINPoint> points = new ArrayList<ITINPoint>(tinMetaData.getNumpnt());
		
		// the contiguities also need to be read
		int[] contigs = new int[tinMetaData.getNumpnt()];
		
		for (int i = 0; i < tinMetaData.getNumpnt(); ++i)
		{
			if (doQuit.get())
			{
				return null;
			}
			// All points are created first so that contigAdd can reach points with higher indices.
			TINPoint point = new TINPoint();
			points.add(point);
		}
		
		// read the data
		tinFile.seek(((RainFileMetaData)tinMetaData).getContourOffset());
		for (int i = 0; i < points.size(); ++i)
		{
			if (doQuit.get())
			{
				return null;
			}
			// read the x and y
			double x = tinFile.readDouble();
			double y = tinFile.readDouble();
	
			// the longitude is stored negated
			points.get(i).setLonLat(x * -1.0d, y);
         
			points.get(i).setZ(tinFile.readDouble());
			contigs[i] = tinFile.readInt();
			// skip the unused point status field
			tinFile.readInt();
			byte[] buf;
         buf = tinFile.readBytes(12);
			points.get(i).setTag(CStringUtil.stringFromCString(buf));
			points.get(i).setPointType(tinFile.readShort());
		}

		for (int ptIdx = 0; ptIdx < points.size(); ++ptIdx)
		{
			// make sure this point is valid. if not valid, mark it as deleted
			if(contigs[ptIdx] >= 0 && contigs[ptIdx] <= points.size()-1)
			{ // this point is a valid point
				int numPts = contigs[ptIdx];
				// A point with no neighbours is kept in the list, to preserve indices, but marked
				// deleted.
				if(numPts > 0)
				{
					int[] i = new int[numPts];
					// The neighbour lists follow all point records in the same order, so they are
					// read sequentially here with no seek.
					tinFile.readInt(i, 0, numPts);
					for (int j = 0; j < i.length; j++)
					{
						if (i[j] < 0 || i[j] >= points.size())
						{
							throw new Exception("TIN file is corrupt/invalid. Interconnection index is impossible");
						}
						// Each link is stored at both ends, so only the higher-index end adds it;
						// contigAdd presumably links both points, and adding from both sides would
						// duplicate the edge.
						if (i[j] > ptIdx)
						{
							TINPoint.contigAdd(points, ptIdx, i[j]);
						}
					}
				}
				else
				{
					points.get(ptIdx).setPointStatus(ITINPoint.POINTSTATUS.DeletedByUser);
				}
			}
			else
			{ // corrupt point or end of read data. TIN file incorrectly created
				throw new Exception("TIN file is corrupt/invalid. Intercconnection count is impossible");
			}
		}

		return points;
	}

	@Override
	protected void writeTinPoints(RandomAccessFile tinFile, ITINGrid grid) throws Exception
	{
		// this data block contains each individual point
		long locContour = tinFile.getFilePointer();
		// The header's contour offset is patched to point at this block, then writing resumes
		// where it was; readers seek to that offset.
		tinFile.seek(12); // contour offset field in the header
		tinFile.writeInt((int)locContour);
		tinFile.seek(locContour);
		List<ITINPoint> points = grid.getTinPoints();
		for (int i = 0; i < points.size(); i++)
		{
			ITINPoint tmp = points.get(i);
			tinFile.writeDouble(tmp.getLon() * -1.0d);
			tinFile.writeDouble(tmp.getLat());
			tinFile.writeDouble(tmp.getZ());
			tinFile.writeInt(tmp.contigCount());
			// Point status is written as zero; readers skip this field.
			tinFile.writeInt(0);			
			String tag = "";
			if (tmp.getTag() != null)
			{
				tag = tmp.getTag().toString();
			}
			tinFile.write(CStringUtil.cStringFromString(tag,12));
			tinFile.writeShort(tmp.getPointType());			
		}
		// Neighbour lists must follow every point record, in point order, with lengths matching
		// the counts written above.
		for (int i = 0; i < points.size(); i++)
		{
			if (points.get(i).contigCount() > 0)
			{
				List<Integer> temp = points.get(i).getContigs(true);
				for (int j = 0; j < temp.size(); j++)
				{
					tinFile.writeInt(temp.get(j));
				}
			}
		}
	}

	@Override
	public TinMetaDataBase readTINHeader(RandomAccessFile tinFile, ChartConfig pm) throws Exception 
	{
		RainFileMetaData metaData = new RainFileMetaData();
		metaData.readMetaData(tinFile, pm);
		return metaData;
	}
}
