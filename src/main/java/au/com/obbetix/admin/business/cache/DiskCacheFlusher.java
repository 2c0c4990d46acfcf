/*
 * Deletes a directory tree by walking it with a commons-io DirectoryWalker. Each file is removed
 * as it is reached, and each directory is removed once its contents have been handled, so
 * directories are already emptied when their delete runs and the start directory goes last.
 */
package au.com.obbetix.admin.business.cache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.io.DirectoryWalker;
import org.apache.commons.io.filefilter.FileFilterUtils;

/**
 * Logic to disk cache flush
 */
public class DiskCacheFlusher extends DirectoryWalker {

    private String startDirectory;
    
    public DiskCacheFlusher(String startDirectory) {
        this.startDirectory = startDirectory;
    }
    
    public DiskCacheFlusher(String prefix, String startDirectory) {
        // Limits the walk to entries whose names start with prefix, at depth 1 only, which is the
        // start directory's direct children.
        super(FileFilterUtils.prefixFileFilter(prefix), 1);
        this.startDirectory = startDirectory;
    }
    
    public void flush() throws IOException {
        walk(new File(this.startDirectory), new ArrayList<Object>());
    }
 
    @Override
    protected void handleFile(File file, int depth, Collection results) throws IOException {
        file.delete();    
    }
    
    @Override
    protected void handleDirectoryEnd(File directory, int depth, Collection results) throws IOException {
        directory.delete();    
    }
}
