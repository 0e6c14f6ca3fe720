/*
 * Declares an empty scalping model type with no fields or behaviour.
 */
package com.zalvelio.forbittrex.modules.scalping.domain.model

class SCLiteOpenSessionsItem
