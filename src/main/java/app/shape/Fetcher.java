package app.shape;

// Fetches animations over the network for the animation cache.
public interface Fetcher {
}
