package config

/**
 * enabled comes from splashAnimation and is false when the key is absent.
 */
class SplashConfig(val enabled: Boolean)

class SpinnerConfig(val enabled: Boolean)
