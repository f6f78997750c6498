/*
 * Reads and writes a TIN mesh file made of a header, a point section, a triangle section and a
 * gage type section, and leaves the header and point formats to subclasses through abstract
 * methods. Reading sets the byte order, reads the header, then the points, then either reuses the
 * caller's grid or builds a new one with its triangles, and last attaches the gage type mappings.
 * Writing runs metadata, points, triangles, then gage types. The triangle and gage type writers
 * take the current file position as their section start and store it in a header slot first, so
 * the sections must be written in that order.
 */
package hec.metvue.base.tin.io;

import ucar.unidata.io.RandomAccessFile;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.interfaces.tin.ITINMetaData;
import hec.metvue.util.interfaces.tin.ITINPoint;
import hec.metvue.util.primitives.GageInfo;
import hec.metvue.util.primitives.Triangle;
import hec.metvue.util.util.CStringUtil;
import hec.metvue.util.util.ChartConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Basic layout of a file in these formats:
 * 
 * -) Header section, holding the offsets of the sections below
 *    (points offset at byte 12, triangles offset at byte 16, gage type offset at byte 172)
 * -) Points section
 * -) Triangles section
 * -) Gage type mappings
 *  
 */
public abstract class TinDataFileBase {

    //==================================================  C L A S S     M E T H O D S  
    
    
    public ITINGrid readMesh( boolean is5d, boolean parseTIN, String filePath, ITINGrid grid,ChartConfig progress,AtomicBoolean cancelRef) throws Exception {
       // Opens the path and closes it again once reading ends.
       return readMeshInternal( is5d,  parseTIN,  filePath,   grid, progress,cancelRef)  ;   
    }

     public ITINGrid readMesh( boolean is5d, boolean parseTIN, RandomAccessFile raFile, ITINGrid grid, ChartConfig progress, AtomicBoolean cancel) throws Exception{
        return readMeshInternal( is5d,  parseTIN,  raFile,   grid,  progress, cancel);
     }
       
/** 
 *  Opens the file read-only and reads the mesh from it.
 */
     protected ITINGrid readMeshInternal( boolean is5d, boolean parseTIN, String filePath, ITINGrid grid,ChartConfig progress, AtomicBoolean cancel) throws Exception {
        // Declared outside the try so the finally block can reach it; it stays null if the open
        // itself fails, and then there is nothing to close.
        RandomAccessFile raFile= null;
        try {
            raFile = new RandomAccessFile( filePath, "r" );
            // The file stays open for the whole read, including any triangulation, and is closed
            // even when an exception is thrown.
            return readMeshInternal(is5d, parseTIN, raFile, grid,progress, cancel);
        } finally {
            if( raFile != null ) {
                raFile.close();
            }
        }
     }
        
     /**
      * When buildTriangles is set, the stored triangles are read, or the grid is
      * triangulated if none are stored. Returns null when reading was cancelled.
      */
     protected ITINGrid readMeshInternal( boolean is5d, boolean buildTriangles, RandomAccessFile raFile, ITINGrid grid,ChartConfig progress, AtomicBoolean cancel) throws Exception {
         // The byte order must be set before any multi-byte value is read, because every header
         // offset and count depends on it.
         raFile.order( TinFileIO.byteOrderOf(raFile) ); //little-endian, or big-endian when written here
         
         ITINMetaData md = readTINHeader( raFile, progress);
         
         // A null list means reading was cancelled, so the method returns before it builds or
         // changes any grid.
         List<ITINPoint> points = readTinPoints( raFile, md, grid, cancel );
         
         if( points == null ) return null;
         
         ITINGrid destGrid=null;
         // This is a reference comparison: if the subclass returned the grid's own point list,
         // that grid is reused and only its metadata is replaced, and no triangles are read or
         // built in this branch.
         if (grid!=null && points==grid.getTinPoints()) {
             destGrid=grid;
             destGrid.setTINMetaData(md);
         }
         else {
             // Otherwise a new grid of the type the metadata creates is filled with the points
             // that were read.
             destGrid=md.createTINGrid();
             destGrid.setTINMetaData(md);
             destGrid.setTinPoints(points, is5d,false);
             if (buildTriangles) {
                 List<Triangle> triangles=readTriangles(raFile, destGrid);  
                 // A triangle count of zero means no triangles were stored, so they are computed
                 // from the points, and the cancel flag is passed along.
                 if (!triangles.isEmpty()) {
                     destGrid.setTriangles(triangles);
                 }
                 else {
                     destGrid.triangulate(false, md.getStorageToLLConverter(),cancel);
                 }
             }  
         }
         // This runs in both branches, so a reused grid also gets the file's z units and gage
         // types.
         destGrid.setGridZUnits(md.getZUnits());
         List<GageInfo> gtMappings=readGageTypeMappings(raFile, md);
         md.setGageTypeMappings(gtMappings);
         return destGrid;
     }
     
     
     
        
     /**
      * Reads only the header, with the same byte-order detection as a full read, and closes the
      * file before returning.
      */
     public ITINMetaData readTINHeader( String filePath,  ChartConfig progress ) throws Exception {
        RandomAccessFile raFile = null;
        ITINMetaData md=null;
            
        try{
            raFile = new RandomAccessFile( filePath, "r" );
            raFile.order( TinFileIO.byteOrderOf(raFile) );
            md=readTINHeader( raFile, progress );
        } 
        finally {
             if( raFile != null ) {
                 raFile.close();
             }
         }
        return md;
     }
        
     public abstract ITINMetaData readTINHeader( RandomAccessFile raFile,  ChartConfig progress ) throws Exception ;

     protected abstract List<ITINPoint> readTinPoints( RandomAccessFile raFile, ITINMetaData metaData, ITINGrid grid,AtomicBoolean cancel ) throws Exception;
     
     protected abstract void writeTinPoints( RandomAccessFile raFile, ITINGrid grid ) throws Exception;
     
     /**
      * Read Triangles from the TIN File for the provided TINgrid.  All metaData 
      * must already be properly set on the TINGrid.
      */
     protected List<Triangle> readTriangles( RandomAccessFile raFile, ITINGrid grid ) throws Exception{
         // The casts to TinMetaDataBase below rely on this; with assertions disabled, another
         // metadata type fails with a ClassCastException at the cast.
         assert (grid.getTINMetaData() instanceof TinMetaDataBase) : "Error. In TINDataFileBase::ReadTriangles(). Grid metaData is not an instance of TiINDataFileHeaderBase";
         ITINMetaData metaData = grid.getTINMetaData();
         grid.getTinPoints();
         int numTri = metaData.getNumtri();
         // Bytes available from the start of the triangle section to the end of the file.
         long triangleBytes = raFile.length() - ((TinMetaDataBase)metaData).getTriangleOffset();
         // Each record is six 4-byte ints. For example, 1000 triangles need 24000 bytes, so a
         // negative or oversized count from a damaged header is rejected before anything is
         // allocated.
         if (numTri < 0 || (long)numTri * 24L > triangleBytes) { //24 bytes per triangle record
             throw new IOException("Invalid triangle count in TIN file: " + numTri);
         }
         // The triangles are created first, so the list size fixes how many records the loop below
         // reads.
         List<Triangle> ret=new ArrayList<>(numTri);
         for (int i=0; i< metaData.getNumtri(); i++ ) {
             ret.add(new Triangle());
         }

          raFile.seek( ((TinMetaDataBase)metaData).getTriangleOffset() ); 
          int[] indices = new int[6]; 
          
          for (int i=0; i< ret.size(); i ++) {
              // Record layout: three vertex indices, then three adjacent triangle indices.
              raFile.readInt(indices,0,6);
              ret.get(i).setVertexIndex(0, indices[0]);
              ret.get(i).setVertexIndex(1, indices[1]);
              ret.get(i).setVertexIndex(2, indices[2]);  
              // A negative neighbour index is not stored, so that Triangle keeps its default
              // adjacency for that side.
              if (indices[3]>=0) {
                  ret.get(i).setAdjacentTriangleIndex(0, indices[3]);
              }
              if (indices[4]>=0) {
                  ret.get(i).setAdjacentTriangleIndex(1, indices[4]);
              }
              if (indices[5]>=0) {
                  ret.get(i).setAdjacentTriangleIndex(2, indices[5]);
              }
          }
          return ret;
      }
     
     protected void writeTriangles( RandomAccessFile raFile, ITINGrid grid ) throws Exception {
         // The section begins wherever the previous section ended.
         long trigOffset=raFile.getFilePointer();
         raFile.seek(16L); //triangle offset slot in the header
         raFile.writeInt((int)trigOffset);
         raFile.seek(trigOffset);
         List<Triangle> trigs=grid.getTriangles();
         // Writes the vertex triple and then the neighbour triple, the same order readTriangles
         // reads back.
         for (int i=0; i<trigs.size(); i++) {
             Triangle trig=trigs.get(i);
             raFile.writeInt(trig.getVertexIndex(0));
             raFile.writeInt(trig.getVertexIndex(1));
             raFile.writeInt(trig.getVertexIndex(2));
             raFile.writeInt(trig.getAdjacentTriangleIndex(0));
             raFile.writeInt(trig.getAdjacentTriangleIndex(1));
             raFile.writeInt(trig.getAdjacentTriangleIndex(2));
         }
         
     }
     
     protected ArrayList<GageInfo> readGageTypeMappings( RandomAccessFile raFile, ITINMetaData metaData ) throws Exception {
         assert (metaData instanceof TinMetaDataBase) : "Error. In TINDataFileBase::ReadGageTypeMappings(). metaData is not an instance of TiINDataFileHeaderBase";
         int gtCount = metaData.getGageTypeCount();
         long gageTypeBytes = raFile.length() - ((TinMetaDataBase) metaData).getGageTypeOffset();
         // A record is a 4-byte code, a 16-byte name, an 81-byte description and 1 pad byte, 102
         // bytes in all. The count is checked against the remaining bytes, as for triangles.
         if (gtCount < 0 || (long)gtCount * 102L > gageTypeBytes) { //102 bytes per gage type record
             throw new IOException("Invalid gage type count in TIN file: " + gtCount);
         }
         ArrayList<GageInfo> gtList=new ArrayList<>(gtCount);
         raFile.seek(  ((TinMetaDataBase) metaData).getGageTypeOffset() ) ;
         for (int i=0; i< metaData.getGageTypeCount(); i++ ) {
            int gtCode=raFile.readInt();
            // Both strings are fixed-width zero-terminated fields, converted by CStringUtil.
            String gType=CStringUtil.stringFromCString( raFile.readBytes( 16 ) );
            String gTypeDesc=CStringUtil.stringFromCString( raFile.readBytes( 81 ) );
            // Skipping the pad byte makes the next record start on its 102-byte boundary.
            raFile.readByte(); //for alignment
            gtList.add(new GageInfo(gtCode, gType,gTypeDesc));
         }
         return gtList;
     }
     
     protected void writeGageTypeMappings( RandomAccessFile raFile, ITINGrid grid )  throws Exception {
         long gtOffset=raFile.getFilePointer();
         // Header byte 172 receives the start of this section, then writing returns to it.
         raFile.seek(RainFileMetaData.GAGE_TYPE_OFFSET_LOCATION); //gage type offset slot in the header
         raFile.writeInt((int)gtOffset);
         raFile.seek(gtOffset);
         
         List<GageInfo> maps=grid.getTINMetaData().getGageTypeMappings();
         for (int i=0; i<maps.size(); i++ ) {
             int gageType=maps.get(i).getGageType();
             raFile.writeInt(gageType);
             // The name field is 16 bytes and the description 82, so each written record is 4 + 16
             // + 82 = 102 bytes, the same size readGageTypeMappings steps through.
             raFile.write(CStringUtil.cStringFromString( maps.get(i).getGageName(), 16 )) ;
             raFile.write(CStringUtil.cStringFromString( maps.get(i).getGageDescription(), 82 )) ;
         }
         
     }
    
     
     /** Given a TIN Grid, write the entire file out again to this path */
     public boolean writeMesh( ITINGrid grid, TimeZone tz, String targetPath ) throws Exception {
         RandomAccessFile raFile = null;
         boolean ret=false;
         try {
             
             // Opening with "rw" creates the file if it does not exist.
             raFile = new RandomAccessFile( targetPath, "rw" );
             ret=writeMesh( grid, tz, raFile);
         }
         finally {
             if( raFile != null ) {
                 raFile.close();
             }
         }
         return ret;
     }
     
   
     public boolean writeMesh( ITINGrid grid, TimeZone tz, RandomAccessFile raFile ) throws Exception {
         // Writing always uses this fixed order, whatever order the file was read in; reading
         // detects the order per file with TinFileIO.byteOrderOf.
         raFile.order( 1 ); //little-endian
         // Counts and other metadata are refreshed from the grid first, so the header written next
         // matches the sections that follow.
         grid.getTINMetaData().updateMetaDataFromGrid(grid);
         ((TinMetaDataBase)grid.getTINMetaData()).writeMetaData( raFile, tz );
         // Each later writer takes the current file pointer as its section start, so each must run
         // only after the previous section is complete.
         writeTinPoints( raFile, grid );
         writeTriangles( raFile,grid);
         writeGageTypeMappings(raFile,grid);
      
         // Always true; failures surface as exceptions.
         return true ;
     }
     
         
     
     
     //=========================================================  H E L P E R     M E T H O D S  
     private static Exception wrapException(Exception ex)
     {
         // Returns the same exception, so rethrowing it keeps its original type.
         return ex;
     }
}
