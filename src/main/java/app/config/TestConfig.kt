package app.config

/** A test setting that takes one value per mobile network generation of the connection. */
data class TestConfig(
    val unknownGenerationValue: Int,
    val twoGValue: Int,
    val twoGPlusValue: Int,
    val threeGValue: Int,
    val threeGPlusValue: Int,
    val fourGValue: Int
)
