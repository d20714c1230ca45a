/*
 * Turns a resource name into a filesystem path. getFileName looks the name up on the class loader
 * of IFConfig. A file: URL becomes its local path, and a jar: URL has its entry copied to a
 * temporary file. A name that is not found is returned unchanged. When a temporary copy was made,
 * the instance marks it so finalize deletes it when the object is collected.
 */
package com.drarimex.integrationframework.util;

import com.drarimex.integrationframework.util.config.IFConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ResourcesUtility {

    /**
     * Set by getFileName when the path points at an extracted temporary copy, which finalize then
     * deletes.
     */
    protected boolean isTemporalFile=false;
    
    protected String partialFileName="";
    /**
     * Holds the last path resolved by getFileName and is overwritten on each call.
     */
    protected String fileName="";
    
    private static Log log = LogFactory.getLog(ResourcesUtility.class);

    public ResourcesUtility(String partialFileName) {
        isTemporalFile=false;
        this.partialFileName=partialFileName;
    }
    
        
    @Override
    protected void finalize(){
        if (isTemporalFile) {
            File file = new File(fileName);
            file.delete();
        }
    }
    
    public String getFileName() {
        log.info("get file name from: " + partialFileName);
        URL url = IFConfig.class.getClassLoader().getResource(partialFileName);
        if (url != null) {
        	log.info("File as url: "+url);
            String strurl = url.toString();
            // For example, "file:/opt/conf/a.xml" becomes "/opt/conf/a.xml"; converting through
            // URI also decodes escapes such as %20.
            if (strurl.startsWith("file:/")) {
                fileName = new File(URI.create(strurl)).getPath();
            }
            if (strurl.startsWith("jar:file:/")) {
                // For "jar:file:/lib/app.jar!/conf/a.xml", stripping the prefix leaves
                // "/lib/app.jar!/conf/a.xml". The text before "!" is then "/lib/app.jar".
                strurl = strurl.substring("jar:file:".length());
                String jarfile = strurl.substring(0, strurl.indexOf("!"));
                log.info("File as jarfile: "+jarfile);
                // extractFromJAR uses only its arguments, so this helper's own partial name is
                // never resolved.
                ResourcesUtility jar = new ResourcesUtility(jarfile);
                try {
                    isTemporalFile=true;
                    fileName = jar.extractFromJAR(jarfile,
                            partialFileName);
                } catch (Exception e) {
                    // On failure the error is only logged, and fileName keeps whatever value it
                    // had before.
                    log.error("File in a jar an it is not possible to extract it",e);
                }
            }
        }
        else {
            // A name not found on the classpath is used as given, so callers can pass ordinary
            // filesystem paths.
            fileName=partialFileName;
        }
        log.info("Used file name "+fileName);
        return fileName;
    }
    
    public String extractFromJAR(String jarFileName, String fileName) throws Exception {
        JarFile jar = new JarFile(jarFileName);
        ZipEntry entry = jar.getEntry(fileName);
        // The copy is created in the default temporary directory, using the entry name as prefix
        // and "tmp" as suffix.
        File dstFile = File.createTempFile(fileName, "tmp");
 
        InputStream in = 
            new BufferedInputStream(jar.getInputStream(entry));
        OutputStream out = 
            new BufferedOutputStream(new FileOutputStream(dstFile));
        byte[] buffer = new byte[2048];
        try {
            while(true) {
                int nBytes = in.read(buffer);
                // read returns -1 at end of the entry, which ends the copy loop.
                if (nBytes <= 0) break;
                out.write(buffer, 0, nBytes);
            }
            out.flush();
        } finally {
            // The finally block closes the output, the input and the jar even when copying throws.
            out.close();
            in.close();
            jar.close();
        }
     
        return dstFile.getPath();
    }
}
