package app.wrapper;

// The formats that a downloaded animation is cached in.
public enum FileExtension {
    JSON(".json"),
    GZIP(".gz"),
    ZIP(".zip");

    /**
     * Includes the leading dot and is appended directly to file names.
     */
    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }
}
