/*
 * Supplies the "sqrt" function; negative arguments give NaN rather than an exception.
 */
package dalvitia.mathtools.parser;

class Sqrt extends UnaryFunction {

    public double eval(double arg) {
        return Math.sqrt(arg);
    }

    public String keyword() {
        return "sqrt";
    }
}
