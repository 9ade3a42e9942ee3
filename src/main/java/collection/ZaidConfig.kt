package collection

import close.UaidConfig

/**
 * Pairs a UaidConfig with the V2 flag, and compares by value as a data class.
 */
internal data class ZaidConfig(
  val uaidConfig: UaidConfig,
  val enableFeatureV2: Boolean
)
