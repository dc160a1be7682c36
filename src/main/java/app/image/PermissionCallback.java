package app.image;

public interface PermissionCallback {
    /**
     * grants holds one result per entry of permissions, in the same order.
     */
    void onPermissionsResult(String[] permissions, int[] grants);
}
