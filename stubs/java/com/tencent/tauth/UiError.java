// Stand-in for the QQ open SDK's UiError (not served by any registry here); no caller reads its fields.
package com.tencent.tauth;

public class UiError {
}
