/*
 * Supplies the "sin" function, first converting a degree argument to radians when the parser is in
 * degree mode.
 */
package dalvitia.mathtools.parser;

class Sin extends UnaryFunction {

    public double eval(double arg) {
        if (getParser().isDeg()) {
            arg = Math.toRadians(arg);
        }
        return Math.sin(arg);
    }

    public String keyword() {
        return "sin";
    }
}
