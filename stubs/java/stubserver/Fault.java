/* Stand-in server (see StubServer): an error code answered as the reply's result, e.g. new Fault("E023"). */
package stubserver;

public class Fault extends Exception {
    public final String code;

    public Fault(String code) {
        super(code);
        this.code = code;
    }
}
