/*
 * Lists the files and subdirectories that sit directly inside one start directory, using a
 * commons-io DirectoryWalker that enters only the start directory at depth 0. A missing start
 * directory gives an empty list, and repeated analyse calls on one instance add to the same list.
 */
package au.com.obbetix.admin.business.cache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.DirectoryWalker;

public class DiskCacheAnalyser extends DirectoryWalker {

    private String startDirectory;
    private List<File> diskCacheFiles = new ArrayList<File>();
    
    public DiskCacheAnalyser(String startDirectory) throws IOException {
        this.startDirectory = startDirectory;
    }
    
    public List<File> analyse() throws IOException {
        walk(new File(this.startDirectory), new ArrayList<File>());
        return diskCacheFiles;
    }
    
    @Override
    protected boolean handleDirectory(File directory, int depth, Collection results) throws IOException {
        if (directory.exists() && depth <= 0) {
            diskCacheFiles.addAll(Arrays.asList(directory.listFiles()));
            return true;
        }
        return false;
    }
 
}
