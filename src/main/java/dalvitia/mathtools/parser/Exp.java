/*
 * Supplies the "exp" function, which returns e raised to the argument.
 */
package dalvitia.mathtools.parser;

class Exp extends UnaryFunction {

    public double eval(double arg) {
        return Math.exp(arg);
    }

    public String keyword() {
        return "exp";
    }
}
