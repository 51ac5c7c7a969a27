// Stand-in (stubs/) for the Alipay Inside SDK's operation result: a code, its memo, the result as
// JSON text and the operation that answered.
package com.alipay.android.phone.inside.api.result;

public class OperationResult {
    private final String codeValue;
    private final String codeMemo;
    private final String result;
    private final String op;

    public OperationResult(String op, String codeValue, String codeMemo, String result) {
        this.op = op;
        this.codeValue = codeValue;
        this.codeMemo = codeMemo;
        this.result = result;
    }

    public String getCodeValue() {
        return codeValue;
    }

    public String getCodeMemo() {
        return codeMemo;
    }

    public String getResult() {
        return result;
    }

    public String getOp() {
        return op;
    }
}
