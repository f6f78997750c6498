package hec.metvue.client.util;

import java.io.IOException;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;

/**
 * Copies a directory tree to another place, keeping its layout.
 */
public class CopyDirTree extends SimpleFileVisitor<Path>
{
	private final Path _source;
	private final Path _target;
	private final PathMatcher _filter;
	private final boolean _overwrite;

	private CopyDirTree(Path source, Path target, PathMatcher filter, boolean overwrite)
	{
		_source = source;
		_target = target;
		_filter = filter;
		_overwrite = overwrite;
	}

	/**
	 * Copies every file under source into the same relative place under target, creating the
	 * directories on the way.
	 *
	 * @param source the directory to copy
	 * @param target the directory to copy into
	 * @param filter the files to copy (matched against their path relative to source), or null for
	 * all of them
	 * @param overwrite true to replace files that already exist in target; otherwise they are kept
	 * @throws IOException if a directory or file cannot be copied
	 */
	public static void CopyDirTree(Path source, Path target, PathMatcher filter, boolean overwrite) throws IOException
	{
		// Every directory is visited before the files in it, so each target folder exists before
		// files are copied into it.
		Files.walkFileTree(source, new CopyDirTree(source, target, filter, overwrite));
	}

	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) throws IOException
	{
		// Converting to a string lets source and target sit on different file systems. The root
		// gives an empty path, so target itself is created. Folders are created even when the
		// filter skips all their files.
		Files.createDirectories(_target.resolve(_source.relativize(dir).toString()));
		return FileVisitResult.CONTINUE;
	}

	@Override
	public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException
	{
		Path relative = _source.relativize(file);
		// The match uses the path relative to source, so the glob "*.tin" takes only files
		// directly in source, not "sub/a.tin".
		if (_filter != null && !_filter.matches(relative))
		{
			return FileVisitResult.CONTINUE;
		}
		Path dest = _target.resolve(relative.toString());
		try
		{
			if (_overwrite)
			{
				Files.copy(file, dest, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			}
			else
			{
				// Without REPLACE_EXISTING, an existing file throws FileAlreadyExistsException,
				// which the catch below turns into a skip.
				Files.copy(file, dest, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		catch (FileAlreadyExistsException ex)
		{
			// kept as it is
		}
		return FileVisitResult.CONTINUE;
	}
}
