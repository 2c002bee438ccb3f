/*
 * Adds no methods to AutoCloseable, so any handle works with try-with-resources.
 */
package async.callback;

public interface ResourceHandle extends AutoCloseable
{
	
}
