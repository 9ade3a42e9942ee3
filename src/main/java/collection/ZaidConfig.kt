/*
 * Bundles a Config with a flag for the V2 feature.
 */
package collection

import close.Config

internal data class ZaidConfig(
  val uaidConfig: Config,
  val enableFeatureV2: Boolean
)
