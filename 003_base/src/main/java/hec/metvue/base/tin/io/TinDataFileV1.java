/*
 * Reads and writes the point section of version 1 TIN files, reads the header with
 * RainFileMetaData, and inherits triangle, gage type and overall read/write flow from
 * TinDataFileBase. Each point is stored as a fixed 46-byte record followed by its list of
 * connected point indices. Reading rebuilds the connections between points, and writing emits them
 * again. The longitude sign is flipped on both the read and the write side.
 */
package hec.metvue.base.tin.io;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.TINPoint;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Reader and writer for version 1 TIN data files.
 */
   public class TinDataFileV1  extends TinDataFileBase{

       
       //==================================================  C L A S S     M E T H O D S  
       
       
       /**
        * Each point record holds:
        * <pre>
        *  double  longitude (stored negated)
        *  double  latitude
        *  double  z
        *  int     number of connected point indices
        *  int     unused
        *  char[12] tag, zero terminated
        *  short   point type
        *  int[]   connected point indices
        * </pre>
        * Returns null when cancelled.
        */
         @Override
     protected ArrayList<ITINPoint> readTinPoints( RandomAccessFile raFile, ITINMetaData metaData, ITINGrid grid,
                                                   AtomicBoolean cancel ) throws Exception {
         assert (metaData instanceof RainFileMetaData) : "Error. In TINDataFileType1::ReadTinPoints(). metaData is not an instance of TINDataFileHeaderV1V2";
         // A missing flag is replaced by one that is never set, so the checks below need no null
         // test.
         if( cancel == null ) {
             cancel = new AtomicBoolean();
         }
         
         int numPnt = metaData.getNumpnt();
         // Bytes from the point section's start, the offset held by getContourOffset, to the end
         // of the file.
         long pointBytes = raFile.length() - ((RainFileMetaData)metaData).getContourOffset();
         // The 46 bytes are only the fixed part (three doubles, two ints, 12 tag bytes, one
         // short); connections add 4 bytes each and are checked per point below.
         if (numPnt < 0 || (long)numPnt * 46L > pointBytes) { //46 bytes per point record at least
             throw new IOException("Invalid point count in TIN file: " + numPnt);
         }
         ArrayList<ITINPoint> ret=new ArrayList<>(numPnt);
         for (int i =0; i< metaData.getNumpnt();  i ++) {
             // Cancellation is checked once per point, both here and in the read loop, and drops
             // everything read so far.
             if (cancel.get()) return null;
             ret.add(new TINPoint());
         }
         
         raFile.seek(((RainFileMetaData)metaData).getContourOffset());
         for (int i =0; i< ret.size();  i ++) {
             if (cancel.get()) return null;
             double x=raFile.readDouble();
             double y=raFile.readDouble();
             // The stored longitude is negated, so it is flipped back here; writeTinPoints flips
             // it again.
             ret.get(i).setLonLat(x*-1, y);
             double z=raFile.readDouble();
             ret.get(i).setZ(z);
             int numSegments=raFile.readInt();
             // Read only to move past this field.
             int extraAssResFlags=raFile.readInt();
             byte[] nameArr=raFile.readBytes(12);
             String pName=CStringUtil.stringFromCString(nameArr );
             ret.get(i).setTag(pName);
             short pointType=raFile.readShort();
             ret.get(i).setPointType(pointType);
             if (numSegments>0) {
                 // The connection count must fit in the rest of the file at 4 bytes each before
                 // its array is allocated.
                 if ((long)numSegments * 4L > raFile.length() - raFile.getFilePointer()) {
                     throw new IOException("Invalid connection count in TIN file: " + numSegments);
                 }
                 int[] segments=new int[numSegments];
                 raFile.readInt( segments, 0, numSegments);
                 for (int j=0; j<segments.length; j++) {
                     // For example, if point 3 lists 1, 5 and 7, it skips 1 (linked when point 1
                     // was read) and adds 5 and 7; an index equal to i is skipped too.
                     if (segments[j]<=i) continue;  //each connection is added once, from its lower index
                     // Only indices above i reach this check, so only the upper bound needs
                     // testing.
                     if (segments[j]>=ret.size()) {
                         throw new IOException("Invalid point index in TIN file: " + segments[j]);
                     }
                     ITINPoint con2=ret.get(segments[j]);
                     TINPoint.contigAdd(ret, i, segments[j]);                    
                 }
             }
             else {
                 // A point with no connections stays in the list, so later indices stay valid, but
                 // it is marked as deleted.
                 ret.get(i).setPointStatus(ITINPoint.POINTSTATUS.DeletedByUser);
             }
         }  
         
         return ret;
     }
   
    @Override
     public TinMetaDataBase     readTINHeader( RandomAccessFile raFile,  ChartConfig progress ) throws Exception {
         RainFileMetaData ret=new RainFileMetaData();
         ret.readMetaData( raFile, progress );
         return ret;
     }

      @Override
      protected void writeTinPoints(RandomAccessFile raFile, ITINGrid grid) throws Exception {
       // Uses the same back-patching as writeTriangles, with header slot 12 for the point section.
       long contOff=raFile.getFilePointer();
       raFile.seek(12L); //points offset slot in the header
       raFile.writeInt((int)contOff);
       raFile.seek(contOff);
         
       List<ITINPoint> points=grid.getTinPoints();
       for (int i=0; i<points.size(); i++ ) {
          ITINPoint p=points.get(i);
          try{
          raFile.writeDouble(p.getLon()*-1);
          raFile.writeDouble(p.getLat());
          raFile.writeDouble(p.getZ());
         
          // The reader sizes each index list from this count, so it must equal the number of
          // entries written from getContigs below.
          raFile.writeInt(p.contigCount());
          raFile.writeInt(0);  //extraAssResFlags
          // A null tag is written as an empty 12-byte field.
          raFile.write(CStringUtil.cStringFromString(p.getTag()==null?"":p.getTag().toString(),12));
          raFile.writeShort(p.getPointType());
          
          List<Integer> con=p.getContigs(true);
          for (int j=0; j<con.size(); j++) {
              raFile.writeInt(con.get(j));
          }
          }
          catch (Exception ex) {
              // Rethrows the same exception through wrapException.
              throw wrapException(ex);
              
          }
       
       }
       
       
   }
      
        //=========================================================  H E L P E R     M E T H O D S  
       private static Exception wrapException(Exception ex)
              {
                  return ex;
              }
          
          }
