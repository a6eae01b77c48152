/*
 * Mutable holder for one block's name and code, both null until set.
 */
package com.example.pmagy_ng.format1.block

class BlockModel {
    var blockName: String? = null
    var blockCode: String? = null
}
