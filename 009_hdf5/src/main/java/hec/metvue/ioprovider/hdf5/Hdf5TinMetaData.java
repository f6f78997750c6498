package hec.metvue.ioprovider.hdf5;

import hec.metvue.base.tin.io.TinMetaDataBase;
import hec.metvue.util.interfaces.tin.ITINGrid;
import hec.metvue.util.util.ChartConfig;
import hec.metvue.util.util.StatusMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import ucar.unidata.io.RandomAccessFile;

/**
 * Metadata of a TIN stored in an HDF5 file by {@link Hdf5FileIo}.
 */
public class Hdf5TinMetaData extends TinMetaDataBase
{
	public Hdf5TinMetaData()
	{
	}

	/**
	 * The copy gets the source's storage object reference.
	 */
	public Hdf5TinMetaData(Hdf5TinMetaData source)
	{
		super(source);
		setStorageObject(source.getStorageObject());
	}

	@Override
	public Hdf5TinMetaData clone()
	{
		return new Hdf5TinMetaData(this);
	}

	@Override
	public ITINGrid createTINGrid()
	{
		return new Hdf5TinGrid();
	}

	/**
	 * Reads the metadata from the HDF5 file the given file is open on.
	 */
	@Override
	public void readMetaData(RandomAccessFile raf, ChartConfig monitor) throws Exception
	{
		List<StatusMessage> messages = new ArrayList<>();
		// Only the file's location is used; the open file is not read here. On failure the reasons
		// are gathered in messages and become the exception's text.
		if (!Hdf5FileIo.readMetadata(raf.getLocation(), this, messages))
		{
			throw new IOException(StatusMessage.errorsToString(messages));
		}
	}

	/**
	 * HDF5 metadata is written with its grid by {@link Hdf5FileIo#writeGrid}.
	 */
	@Override
	public void writeMetaData(RandomAccessFile raf, TimeZone zone) throws Exception
	{
		// Always throws.
		throw new IOException("HDF5 TIN metadata is written together with its grid");
	}
}
