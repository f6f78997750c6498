package hec.metvue.util.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * An implementation of a file name filter that uses simple and somewhat forgiving wildcard matching instead of
 * regular expressions. A simple wildcard is *, and a single character wildcard is ?. File names that match the wildcards
 * are accepted.
 */
public class WildcardFileFilter implements FilenameFilter {

    private String namePattern;
    private String nameRegex;
    private File directory;
    private String pathName;
    /**
     * Whether the file system ignores case is detected by checking whether two paths differing
     * only in case compare equal.
     */
    private boolean caseInsensitive = (new File("abc")).equals(new File("ABC"));

    /**
     * This class manages a file name filter that uses simple and somewhat forgiving wildcard matching
     * instead of regular expressions. A simple wildcard is *, and a single character wildcard is ?.
     * 'WildcardFileFilter' can handle paths as well. Be sure to use the same case in the
     * 'path' as you are in the name. For example, the following paths will be matched:
     * <ul>
     * <li>'*.*'    will accept all the files in the directory namePath.
     * <li>'*.html' to find all the HTML files in the namePath.
     * <li>'./*.dssvue' to find dssVue project files in the current directory.
     * <li>'../*.jar' to find all jar files in the parent directory.
     * <li>'C:/test/*.txt' to find all text files in the 'test' directory.
     * </ul>
     * To show all the files passed into this filter, use the accept method like the following:
     * <pre>
     *    WildcardFileFilter filter=new WildcardFileFilter(namePath);
     *    File dir = new File(filter.getPathName()); // This returns the absolute path of the wildcard path.
     *    String [] files = dir.list(filter); // This builds a dynamic list from the path.
     * </pre>
     *
     * @param namePath Possible wildcard namePath to use to accept names matching.
     */
    public WildcardFileFilter(String namePath) {
        File f  = new File(namePath);
        pathName=f.getParent();
        // A bare name with no directory is matched against the current working directory.
        if (pathName==null) pathName=(new File("")).getAbsolutePath();
        namePattern=f.getName();
        if (namePattern==null || namePattern.length()==0) namePattern="*";
        if (caseInsensitive) {
            // The path is lowercased too, so the directory passed to accept must compare equal to
            // it. On a case-insensitive system, File equality already ignores case.
            pathName=pathName.toLowerCase();
            namePattern=namePattern.toLowerCase();
        }
        directory = new File(pathName);
        // Dots are escaped first, then '?' becomes any single character and '*' a reluctant run of
        // any characters. Other regex metacharacters are not escaped and keep their regex meaning.
        nameRegex = namePattern.replaceAll("\\.", "\\\\.").replaceAll("\\?", ".").replaceAll("\\*", "[\\\\s\\\\S]*?");
    }

    /** Returns the absolute path (including drive letter or mount point if
     * applicable) of this wildcard path. This can be used to build a list
     * of files in a directory that match this wildcard path.
     * @return Path name of this wildcard namePath.
     */
    public String getPathName() {
        return pathName;
    }

    /** Tests if a specified name should be included in a file list.
     *
     * @param dir The directory in which the file was found.
     * @param name The file name to test against the wildcard path
     * @return <code>true</code> if and only if the name should be included in file list; <code>false</code> otherwise.
     */
    @Override
    public boolean accept(File dir, String name) {
        // Make sure it's the directory and also matches the name.
        if (dir.equals(directory)
            && ((caseInsensitive && name.toLowerCase().matches(nameRegex))
            || (!caseInsensitive && name.matches(nameRegex)))) {
            return true;
        }
        return false;
    }
}
