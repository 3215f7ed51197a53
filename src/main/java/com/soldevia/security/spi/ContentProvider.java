/*
 * Contract for reading protected content: decrypted bytes from a path or an array, paths for HTML
 * and playable content (one overload takes a password), shared-folder settings and a shutdown for
 * the HTML side.
 */
package com.soldevia.security.spi;

import com.soldevia.security.exceptions.SecurityException;

/**
 * 
 * Gives the plain form of protected content.
 *
 */

public interface ContentProvider {

	byte[] getDecryptedData(String encryptedFilePath);

	byte[] getDecryptedData(byte[] encryptedData) throws SecurityException;

	String getHtmlContent(String htmlFile);

	String getPlayableContent(String fileName);

	String getPlayableContent(String fileName, char[] password) throws SecurityException;

	void setSharedFolderConstant(String sharedDataKey);

	void setSharedFolderPath(String sharedDataDir);

	void shutdownHtmlProvider();
}
