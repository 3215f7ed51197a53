/*
 * Checked exception with no members of its own, thrown by the content provider's decryption
 * methods.
 */
package com.soldevia.security.exceptions;

public class SecurityException extends Exception {
}
