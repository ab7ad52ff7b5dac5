#include <string>
#include <vector>
#define SQUARE(x) ((x) * (x))

namespace shapes {

enum class Kind : int { Circle = 1, Square, Triangle };

class Shape {
public:
    virtual ~Shape() {}
    virtual double area() const = 0;
};

// A square with a side length.
class Square : public Shape {
public:
    Square(double side, std::string name) : side_(side), name_(name) {}
    ~Square() {}
    double area() const override { return SQUARE(side_); }
    const std::string& name() const { return name_; }
private:
    double side_;
    std::string name_;
};

template <typename T>
T largest(const std::vector<T>& values) {
    T best = values[0];
    for (const T& v : values) {
        if (v > best) {
            best = v;
        } else {
            continue;
        }
    }
    return best;
}

}

int count(int n) {
    int total = 0;
    while (n > 0) {
        switch (n % 3) {
        case 0:
            total += 2;
            break;
        default:
            total++;
        }
        n--;
    }
    auto twice = [&](int x) -> int { return x * 2; };
    return twice(total);
}
