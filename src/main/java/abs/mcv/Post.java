/*
 * Declares an empty public class with no fields or methods.
 */
package abs.mcv;

public class Post {}
