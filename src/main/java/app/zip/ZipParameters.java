/*
 * Holds the settings for adding an entry to a zip archive: compression, encryption, password,
 * naming inside the archive, comment, buffer size and time zone. Setters store values as given,
 * with two exceptions. The String password setter ignores null and converts to a char array.
 * setFileNameInZip rewrites an accepted name into a path ending in a separator and using forward
 * slashes.
 */
package app.zip;

import java.util.TimeZone;

public class ZipParameters implements Cloneable {

	private int compressionMethod;
	private int compressionLevel;
	private boolean encrypt;
	/**
	 * -1 marks encryption method and AES key strength as unset, while compression method and level
	 * default to 0.
	 */
	private int encryptionMethod = -1;
	private int aesKeyStrength = -1;
	private char[] password;
	private boolean includeRootFolder = true;
	private String fileNameInZip;
	private String rootFolderNameInZip;
	private String fileComment;
    private boolean overrideExistingFiles = false;
    private int bufferSize = 8;
    private boolean compress = true;
    /**
     * Captured from the JVM default when the object is built, so a later change of the default
     * zone does not reach existing instances.
     */
    private TimeZone timeZone = TimeZone.getDefault();

	public int getCompressionLevel() {
		return compressionLevel;
	}
	
	public int getAesKeyStrength() {
		return aesKeyStrength;
	}

	public int getCompressionMethod() {
		return compressionMethod;
	}

	public int getBufferSize() {
		return bufferSize;
	}

	public String getRootFolderNameInZip() {
		return rootFolderNameInZip;
	}

    public String getFileComment() {
        return fileComment;
    }

	public int getEncryptionMethod() {
		return encryptionMethod;
	}
	
	/**
	 * Returns the stored array itself, so a caller that changes or wipes it changes this object's
	 * password.
	 */
	public char[] getPassword() {
		return this.password;
	}
	
	public String getFileNameInZip() {
		return fileNameInZip;
	}

    public TimeZone getTimeZone() { return timeZone; }

    public boolean isOverrideExistingFiles() {
        return overrideExistingFiles;
    }

    public boolean isIncludeRootFolder() {
		return includeRootFolder;
	}
	
	public boolean isEncrypt() {
		return encrypt;
	}
	
	public boolean isCompress() {
		return compress;
	}
	
	public void setAesKeyStrength(int aesKeyStrength) {
		this.aesKeyStrength = aesKeyStrength;
	}

	public void setCompressionMethod(int compressionMethod) {
		this.compressionMethod = compressionMethod;
	}

	public void setRootFolderNameInZip(String rootFolderNameInZip) {
		this.rootFolderNameInZip = rootFolderNameInZip;
	}

	public void setBufferSize(int bufferSize) {
		this.bufferSize = bufferSize;
	}

    public void setOverrideExistingFiles(boolean overrideExistingFiles) {
        this.overrideExistingFiles = overrideExistingFiles;
    }

    /**
     * Stores the caller's array without copying, so later changes to that array show here.
     */
    public void setPassword(char[] password) {
		this.password = password;
	}

    public void setFileComment(String fileComment) {
        this.fileComment = fileComment;
    }

	public void setEncryptionMethod(int encryptionMethod) {
		this.encryptionMethod = encryptionMethod;
	}
	
	public void setIncludeRootFolder(boolean includeRootFolder) {
		this.includeRootFolder = includeRootFolder;
	}

	/**
	 * A null password leaves any earlier one in place rather than clearing it.
	 */
	public void setPassword(String password) {
		if(password == null) {
			return;
		}

		setPassword(password.toCharArray());
	}
	
	public void setFileNameInZip(String fileNameInZip) {
		// Only a name that OooOoOO accepts is rewritten. Any other is stored exactly as passed.
		if(net.lingala.zip4j.util.OooOO0_2.OooOoOO(fileNameInZip)) {
			// A name already ending in a slash or backslash keeps its ending. Any other name gets
			// the separator o000000O appended.
			if(fileNameInZip.endsWith("\\") || fileNameInZip.endsWith("/")) {
			} else {
				fileNameInZip += net.lingala.zip4j.util.OooO0OO_2.o000000O;
			}
			// Runs after the append and turns every backslash into a forward slash, so "a\b\"
			// becomes "a/b/".
			fileNameInZip = fileNameInZip.replaceAll("\\\\", "/");
		}
		this.fileNameInZip = fileNameInZip;
	}
	
	public void setCompress(boolean compress) {
		this.compress = compress;
	}
	
	public void setEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

	public void setCompressionLevel(int compressionLevel) {
		this.compressionLevel = compressionLevel;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
