package nc.core.fileService.impl.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import nc.core.fileService.util.enums.FileMessageCodes;
import nc.core.util.exceptions.GeneralException;

public class FileIOUtils {

	/**
	 * Replaces an existing file at the given path location with a new, empty one.
	 * @param file File to be overwritten.
	 * @return Overwritten file.
	 */
	public static File overwriteFile(File file) {
		// The file is only recreated after a successful delete, so a missing file or one that
		// cannot be deleted throws FILE_COULD_NOT_OVERWRITE instead of being created.
		if (file.delete()) {
			try {
				// The boolean result is ignored; only an exception from createNewFile is turned
				// into FILE_COULD_NOT_CREATE_NEW.
				file.createNewFile();
			}
			catch (Exception exception) {
				throw new GeneralException(
						FileMessageCodes.FILE_COULD_NOT_CREATE_NEW, "Could not create new file!", exception
				);
			}

			return file;
		}
		throw new GeneralException(FileMessageCodes.FILE_COULD_NOT_OVERWRITE, "Could not overwrite!");
	}

	/**
	 * Return a new or existing FileOutputStream object at the given file.
	 * @param file Target file.
	 * @param append Whether to append to the file instead of overwriting it.
	 * @return new FileOutputStream object at the target file.
	 */
	public static FileOutputStream getFileOutputStream(File file, boolean append) {
		try {
			// With append false an existing file is truncated on open; any open failure, such as a
			// missing parent folder, becomes FILE_COULD_NOT_GET_OUTPUT_STREAM.
			return new FileOutputStream(file, append);
		}
		catch (Exception exception) {
			throw new GeneralException(
					FileMessageCodes.FILE_COULD_NOT_GET_OUTPUT_STREAM, "Could not get output stream!", exception
			);
		}
	}

	/**
	 * Return a new or existing FileInputStream object at the given file.
	 * @param file Target file.
	 * @return new FileInputStream object at the target file.
	 */
	public static FileInputStream getFileInputStream(File file) {
			try {
			// Every call opens a new stream that the caller must close.
			return new FileInputStream(file);
		}
		catch (Exception exception) {
			throw new GeneralException(
					FileMessageCodes.FILE_COULD_NOT_GET_INPUT_STREAM, "Could not get input stream!", exception
			);
		}
	}

	/**
	 * Return a new or existing FileOutputStream object at the given file.
	 * @param file Target file.
	 * @return new FileOutputStream object at the target file.
	 */
	public static FileOutputStream getFileOutputStream(File file) {
		// Defaults to truncating the target file rather than appending.
		return getFileOutputStream(file,false);
	}

	/**
	 * Closes an output stream.
	 * @param outputStream outputStream object to be closed.
	 */
	public static void closeOutputStream(OutputStream outputStream) {
		try {
			// A null stream also ends up as FILE_COULD_NOT_CLOSE_OUTPUT_STREAM, since the
			// resulting exception is caught here.
			outputStream.close();
		}
		catch (Exception exception) {
			throw new GeneralException(
					FileMessageCodes.FILE_COULD_NOT_CLOSE_OUTPUT_STREAM, "Could not close output stream!", exception
			);
		}
	}
}
