/*
 * Checked exception type with no fields, usable only inside this package.
 */
package BralaTor.domains;

class invalidIpAddressException extends Exception {
}
