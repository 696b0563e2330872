/*
 * A result code paired with optional Intent data.
 */
package result

import android.content.Intent

class ResultData(@JvmField val resultCode: Int, @JvmField val data: Intent?)
