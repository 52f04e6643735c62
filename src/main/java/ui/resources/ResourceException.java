/*
 * Unchecked exception that carries a message and the failure that caused it.
 */
package ui.resources;

public final class ResourceException
        extends RuntimeException
{
    public ResourceException( String message, Throwable cause )
    {
        super( message, cause );
    }
}
