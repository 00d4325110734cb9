/*
 * Holds one image pack entry from the index: name, file name, download URL, size as display text
 * and an integer version compared against the installed one.
 */
package com.elvazo.roidragepro.downloadmanager;

public class ImagePackHolder {
    private String mName, mUrl, mSize;
    private int mVersion;
    private String mFileName;

    public ImagePackHolder(String name, String fileName, String url,
	    String size, int version){
	mName = name;
	mFileName = fileName;
	mUrl = url;
	mSize = size;
	mVersion = version;
    }
    public String getName(){ return mName; }
    public String getUrl(){ return mUrl; }
    public String getSize(){ return mSize; }
    public int getVersion(){ return mVersion; }
    public String getFileName(){ return mFileName; }
}
