/*
 * Supplies the "log10" function as ln(x) / ln(10), so 100 gives about 2.
 */
package dalvitia.mathtools.parser;

class Log10 extends UnaryFunction {

    public double eval(double arg) {
        return Math.log(arg) / Math.log(10);
    }

    public String keyword() {
        return "log10";
    }
}
