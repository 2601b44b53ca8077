/*
 * Declares an empty interface whose implementers must supply no methods.
 */
package com.valtavia.mediumspeedonlineschool.pro

interface IProCallback {

}
