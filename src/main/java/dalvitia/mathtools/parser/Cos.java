/*
 * Supplies the "cos" function, first converting a degree argument to radians when the parser is in
 * degree mode.
 */
package dalvitia.mathtools.parser;

class Cos extends UnaryFunction {

    public double eval(double arg) {
        if (getParser().isDeg()) {
            arg = Math.toRadians(arg);
        }
        return Math.cos(arg);
    }

    public String keyword() {
        return "cos";
    }
}
