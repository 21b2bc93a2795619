/*
 * Models an upgrade package description and supplies file helpers around it. An instance holds a
 * header (UpgradeUtils) and a FileList of package entries. toXml wraps their XML in a <upk> root
 * after a UTF-8 declaration, and writeToFile recreates the target file through createFile before
 * writing those bytes. The static helpers resolve the download directory on external storage,
 * create or replace a single file, and zip a list of files, optionally deleting the sources
 * afterwards.
 */
package app.weather;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpgradeFile
{
    public UpgradeUtils header;
    public FileList packageList;

    /**
     * Both parts stay null here. addPackage creates the list on demand and toXml skips null parts,
     * so an empty instance serializes to just the declaration and an empty <upk> root.
     */
    public UpgradeFile()
    {
        header = null;
        packageList = null;
    }

    public UpgradeFile(String uuid)
    {
        header = null;
        packageList = null;
        header = new UpgradeUtils(uuid);
        packageList = new FileList();
    }

    public static String getDownloadDir()
    {
        String temp = (new StringBuilder()).append(getExternalRootPath()).append("/").append("download").append("/").toString();
        temp = null;
        String devideType="" ;
        // The result stays null unless external storage reports "mounted", so callers must cope
        // with a null directory.
        if (Environment.getExternalStorageState().equals("mounted"))
        {
            if (devideType != null && (devideType.equalsIgnoreCase("mt710") || devideType.equalsIgnoreCase("mt720")))
            {
                String sdRoot = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").append("external").toString();
                File sdDir = new File(sdRoot);
                if (sdDir.exists())
                    temp = sdRoot + "/.weather/files/";
            }
            else
            {
                // Example: with external root /sdcard this yields /sdcard/download/, always ending
                // in a slash.
                temp = (new StringBuilder()).append(getExternalRootPath()).append("/").append("download").append("/").toString();
            }
        }

        return temp;
    }

    /**
     * Ensures filePath names a new, empty file. Missing parent directories are created, an
     * existing regular file is deleted and recreated, and an existing directory gives false. The
     * result comes from createNewFile, or false on IOException. filePath must contain '/', because
     * substring(0, -1) throws StringIndexOutOfBoundsException.
     */
    public static boolean createFile(String filePath)
    {
        boolean isCreated = false;
        File file = new File(filePath);
        String pathStr = filePath.substring(0, filePath.lastIndexOf("/"));
        File path = new File(pathStr);
        if (!path.exists())
            isCreated = path.mkdirs();
        try
        {
            if (file.exists() && !file.isDirectory())
            {
                file.delete();
                isCreated = file.createNewFile();
            }
            else
            if (!file.exists())
            {
                isCreated = file.createNewFile();
            } else
            if (file.isDirectory())
                isCreated = false;
        }
        catch (IOException e)
        {
            Log.e("FileUtility", "IOException", e);
            return false;
        }
        return isCreated;
    }

    /**
     * Entries are flat and named by file name only. Two inputs with the same name make
     * putNextEntry throw a ZipException, which the IOException handler turns into false after
     * deleting the archive.
     */
    public static boolean zipFiles(String zipFileName, String filePaths[], boolean needDelete)
    {
        // A null or empty name, or a null or empty path list, returns false before anything is
        // created.
        if (zipFileName == null || zipFileName.equalsIgnoreCase("") || filePaths == null || filePaths.length <= 0)
            return false;
        // createFile deletes any existing file of this name, so an old archive is replaced rather
        // than reused.
        boolean isCreated = createFile(zipFileName);
        if (isCreated)
        {
            // One 4 KB buffer is reused for every entry. Example: a 10,000-byte file is copied as
            // 4096 + 4096 + 1808 bytes.
            byte buffer[] = new byte[4096];
            try
            {
                ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFileName));
                try
                {
                    for (int i = 0; i < filePaths.length; i++)
                    {
                        String filePath = filePaths[i];
                        if (filePath != null && !filePath.equalsIgnoreCase(""))
                        {
                            File file = new File(filePath);
                            // Directories and null or empty entries are skipped silently. A
                            // missing file makes FileInputStream throw FileNotFoundException,
                            // which aborts the whole archive.
                            if (!file.isDirectory())
                            {
                                FileInputStream in = new FileInputStream(file);
                                try
                                {
                                    out.putNextEntry(new ZipEntry(file.getName()));
                                    int count;
                                    while ((count = in.read(buffer)) != -1)
                                        out.write(buffer, 0, count);
                                }
                                finally
                                {
                                    in.close();
                                }
                            }
                        }
                    }
                }
                finally
                {
                    // Closing writes the archive's central directory, so sources are deleted only
                    // after the zip is complete.
                    out.close();
                }
                // With needDelete the result becomes deleteFiles' result, so a complete zip still
                // reports false if a source can't be removed.
                if (needDelete)
                    isCreated = deleteFiles(filePaths);
            }
            catch (FileNotFoundException e)
            {
                // On any failure the partial archive is removed, so no truncated zip is left
                // behind.
                Log.e("FileUtility", "FileNotFoundException", e);
                File tmpFile = new File(zipFileName);
                tmpFile.delete();
                return false;
            }
            catch (IOException e)
            {
                Log.e("FileUtility", "IOException", e);
                File tmpFile = new File(zipFileName);
                tmpFile.delete();
                return false;
            }
            return isCreated;
        } else
        {
            return false;
        }
    }

    /**
     * Stops at the first failed delete and returns false. Null or empty entries, directories and
     * missing files are skipped and count as success.
     */
    private static boolean deleteFiles(String filePaths[])
    {
        boolean deleted = true;
        if (filePaths == null)
            return false;
        for (int i = 0; i < filePaths.length && deleted; i++)
        {
            String filePath = filePaths[i];
            if (filePath != null && !filePath.equalsIgnoreCase(""))
            {
                File file = new File(filePath);
                if (!file.isDirectory() && file.exists())
                {
                    deleted = file.delete();
                }
            }
        }

        return deleted;
    }

    private static String getExternalRootPath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public void addPackage(FileEntry packageEntry)
    {
        // The list is created lazily so entries can be added to an instance built with the
        // no-argument constructor.
        if (packageList == null)
            packageList = new FileList();
        packageList.files.add(packageEntry);
    }

    public String toXml()
    {
        String result = "";
        result = (new StringBuilder()).append(result).append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>").toString();
        result = (new StringBuilder()).append(result).append("<upk>").toString();
        if (header != null)
            result = (new StringBuilder()).append(result).append(header.toXml()).toString();
        if (packageList != null)
            result = (new StringBuilder()).append(result).append(packageList.toXml()).toString();
        result = (new StringBuilder()).append(result).append("</upk>").toString();
        return result;
    }

    /**
     * Returns true only when createFile succeeded and all UTF-8 bytes were written. An IOException
     * from writing or closing falls through to the final return of false.
     */
    public boolean writeToFile(String newFileName)
    {
    	File xmlFile = new File(newFileName);
    	boolean ret = false;
    	try
    	{
    		// createFile has already deleted any old file, so the RandomAccessFile write starts on
    		// an empty file and leaves no stale trailing bytes.
    		if(createFile(newFileName))
    		{
    			RandomAccessFile file = new RandomAccessFile(xmlFile, "rw");
    			try
    			{
    				file.write(toXml().getBytes("UTF-8"));
    			}
    			finally
    			{
    				file.close();
    			}
    			return true;
    		}
    		else
    		{
    			Log.e("UpgradeXmlFile", "Create file error!Maybe the file already exist or IO error!");
    			return false;
    		}
    	}
    	catch(FileNotFoundException ex)
    	{
    		ex.printStackTrace();
    		return false;
    	}
    	catch(IOException ex1)
    	{
    		ex1.printStackTrace();
    	}
    	return ret;
    }
}
