package com.soldevia.security.sam.cipher;

import org.simalliance.openmobileapi.Channel;

/**
 * 
 * Holds the logical channel opened to the SAM.
 *
 */

public class SAMCipherHelper {

	private static Channel samLogicalChannel = null;

	public static void closeSAMLogicalChannel(){
		if (samLogicalChannel != null) {
			samLogicalChannel.close();
			samLogicalChannel = null;
		}
	}
}
