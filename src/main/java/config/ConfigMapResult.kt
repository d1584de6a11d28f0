package config

/** The outcome of reading a config JSON. */
sealed class ConfigMapResult {
    class Success(val config: AppConfig) : ConfigMapResult()
    class Failure(val exception: Exception) : ConfigMapResult()
}
