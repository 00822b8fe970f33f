// A small replacement of the permissions-dispatcher request type, written from the app's calls.
package permissions.dispatcher;

/** A pending permission request, handed to a rationale so the user can go on or stop. */
public interface PermissionRequest {

    /** Asks the system for the permissions. */
    void proceed();

    /** Drops the request. */
    void cancel();
}
