/*
 * Supplies the "tan" function, first converting a degree argument to radians when the parser is in
 * degree mode.
 */
package dalvitia.mathtools.parser;

class Tan extends UnaryFunction {

    public double eval(double arg) {
        if (getParser().isDeg()) {
            arg = Math.toRadians(arg);
        }
        return Math.tan(arg);
    }

    public String keyword() {
        return "tan";
    }
}
